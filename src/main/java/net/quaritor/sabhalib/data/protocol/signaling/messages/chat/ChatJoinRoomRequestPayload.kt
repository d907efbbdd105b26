/*
 * Wraps a ChatJoinRoomRequestContent with the routing data a signaling message needs, such as its
 * end points and priority, and is the payload that ChatJoinRoomRequestMessage carries; Moshi's
 * code generation supplies its adapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class ChatJoinRoomRequestPayload(
  override val name: MessageName,
  override val type: MessageType,
  public val src: MessageEndPoint,
  public val dst: MessageEndPoint,
  public val priority: MessagePriority,
  public val content: ChatJoinRoomRequestContent
) : IPayload

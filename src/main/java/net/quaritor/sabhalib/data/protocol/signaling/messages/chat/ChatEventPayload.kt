/*
 * Holds one chat event: its name and type, which ISignalingEventPayload also exposes, the source
 * and destination end points, a priority and the chat content.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class ChatEventPayload(
  override val name: MessageName,
  override val type: MessageType,
  val src: MessageEndPoint,
  val dst: MessageEndPoint,
  val priority: MessagePriority,
  val content: ChatEventContent,
): ISignalingEventPayload

/*
 * Holds a response payload: message name and type, source and destination endpoints, priority,
 * content and a numeric status, read and written by ChatJoinRoomResponsePayloadJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

/**
 * No field has a default or a nullable type, so the adapter demands all seven keys. The name, type
 * and status fields also satisfy IPayload and IContainsStatus.
 */
@JsonClass(generateAdapter = true)
data class ChatJoinRoomResponsePayload(
  override val name: MessageName,
  override val type: MessageType,
  val src: MessageEndPoint,
  val dst: MessageEndPoint,
  val priority: MessagePriority,
  val content: ChatJoinRoomResponseContent,
  override val status: Int,
) : IPayload, IContainsStatus

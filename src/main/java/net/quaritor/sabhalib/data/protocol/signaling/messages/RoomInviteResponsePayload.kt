/*
 * Holds a room invite response payload, with routing endpoints, name, type, priority, content and
 * an integer status exposed through IPayload and IContainsStatus.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * Tells Moshi to use RoomInviteResponsePayloadJsonAdapter; no property has a default, so every key
 * is required.
 */
@JsonClass(generateAdapter = true)
data class RoomInviteResponsePayload(
  override val name: MessageName,
  override val type: MessageType,
  val src: MessageEndPoint,
  val dst: MessageEndPoint,
  val priority: MessagePriority,
  val content: RoomInviteResponseContent,
  override val status: Int
) : IPayload, IContainsStatus

/*
 * Describes a room-users signaling event as a Moshi-mapped data class: name and type satisfy
 * ISignalingEventPayload, while src, dst, priority and content carry the routing and body that
 * RoomUsersEventPayloadJsonAdapter reads and writes.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class RoomUsersEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomUsersEventContent,
) : ISignalingEventPayload

/*
 * Groups the endpoints, priority and content of a room-leave event under the name and type that
 * ISignalingEventPayload requires. The JsonClass annotation has Moshi generate an adapter for
 * these six fields.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload

import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class RoomLeaveEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomLeaveEventContent
) : ISignalingEventPayload

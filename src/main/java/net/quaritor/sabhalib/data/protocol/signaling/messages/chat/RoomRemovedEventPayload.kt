/*
 * Groups an event payload's protocol name, type and priority, its source and destination
 * endpoints, and the room-removed content. No parameter has a default, so Moshi's adapter for this
 * class needs every key present and non-null.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class RoomRemovedEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomRemovedEventContent,
) : ISignalingEventPayload

/*
 * Payload of the room-messages response. name, type and status satisfy IPayload and
 * IContainsStatus, src and dst give the endpoints, and content carries the body, type and length.
 * No field declares a default.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class RoomMessagesResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomMessagesResponseContent,
    override val status: Int
) : IPayload, IContainsStatus

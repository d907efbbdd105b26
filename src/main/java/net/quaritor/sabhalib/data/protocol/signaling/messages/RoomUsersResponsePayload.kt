/*
 * Data holder for a room-users response. name, type and status fulfil the IPayload and
 * IContainsStatus contracts, while src, dst, priority and content are plain properties.
 * @JsonClass(generateAdapter = true) has Moshi use RoomUsersResponsePayloadJsonAdapter for it.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
internal data class RoomUsersResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: RoomUsersResponseContent,
    override val status: Int
) : IPayload, IContainsStatus

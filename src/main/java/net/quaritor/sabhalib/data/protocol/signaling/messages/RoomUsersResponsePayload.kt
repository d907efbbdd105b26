package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint
import w2.MessageName
import w2.MessagePriority
import w2.MessageType

/**
 * All properties are non-null, so decoding fails if any field is absent or null in the JSON.
 */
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

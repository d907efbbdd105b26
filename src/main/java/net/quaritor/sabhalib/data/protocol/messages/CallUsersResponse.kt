package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import protocol.MessageKind
import protocol.MessageType

/**
 * The adapter writes typ and knd through category and priority, so these getters must keep
 * returning them.
 */
@JsonClass(generateAdapter = true)
data class CallUsersResponse(
    override val id: Int,
    val body: CallUsersResponseBody,
    override val status: Int,
    val typ: MessageType,
    val knd: MessageKind,
) : ResponseSignalingMessage {
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import protocol.MessageKind
import protocol.MessageType

/**
 * Only body may be absent; category and priority mirror knd and typ.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
    override val id: Int,
    val typ: MessageType,
    val knd: MessageKind,
    override val status: Int,
    val body: ErrorResponseBody? = null,
) : ResponseSignalingMessage {
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Only body may be absent; knd and typ mirror knd and typ.
 */
@JsonClass(generateAdapter = true)
data class ErrorResponse(
    override val id: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val status: Int,
    val body: ErrorResponseBody? = null,
) : ResponseSignalingMessage

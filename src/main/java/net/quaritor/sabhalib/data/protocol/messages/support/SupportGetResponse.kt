package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
data class SupportGetResponse(
    override val id: Int,
    val body: SupportGetResponseBody,
    val typ: MessageType,
    val knd: MessageKind,
    override val status: Int,
) : ResponseSignalingMessage {
    /**
     * The interface names map onto the wire fields knd and typ, so keep these getters returning
     * them.
     */
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

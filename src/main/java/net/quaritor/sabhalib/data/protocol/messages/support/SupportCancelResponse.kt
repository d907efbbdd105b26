package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
data class SupportCancelResponse(
    override val id: Int,
    val typ: MessageType,
    val knd: MessageKind,
    override val status: Int,
) : ResponseSignalingMessage {
    /**
     * The adapter writes these getters under "knd" and "typ", so they must keep returning knd and
     * typ.
     */
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
data class SupportGetRequest(
    override val id: Int,
    val typ: MessageType,
    val knd: MessageKind,
) : SignalingMessage {
    /**
     * The adapter serializes category and priority as "knd" and "typ", so keep them backed by knd
     * and typ.
     */
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

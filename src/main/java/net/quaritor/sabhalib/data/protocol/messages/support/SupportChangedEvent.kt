package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
data class SupportChangedEvent(
    val typ: MessageType,
    val knd: MessageKind,
    override val id: Int,
    val body: SupportChangedEventBody,
) : SignalingMessage {
    /**
     * category and priority are what the adapter writes as "knd" and "typ", so they must stay
     * mapped to knd and typ.
     */
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

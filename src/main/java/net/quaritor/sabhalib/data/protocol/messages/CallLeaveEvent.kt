package net.quaritor.sabhalib.data.protocol.messages

import messaging.MessageKind
import messaging.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallLeaveEvent(
    override val id: Int,
    val body: CallLeaveEventBody,
    val typ: MessageType,
    val knd: MessageKind,
    val src: RouteEndpoint?,
) : SignalingMessage, MayContainSource {
    /**
     * typ, knd and src back the interface's priority, category and source. Because src is
     * nullable, source may be null.
     */
    override val priority: MessageType get() = typ
    override val category: MessageKind get() = knd
    override val source: RouteEndpoint? get() = src
}

package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallLeaveEvent(
    override val id: Int,
    val body: CallLeaveEventBody,
    override val typ: MessageType,
    override val knd: MessageKind,
    val src: RouteEndpoint?,
) : SignalingMessage, MayContainSource {
    /**
     * typ, knd and src back the interface's typ, knd and source. Because src is
     * nullable, source may be null.
     */
    override val source: RouteEndpoint? get() = src
}

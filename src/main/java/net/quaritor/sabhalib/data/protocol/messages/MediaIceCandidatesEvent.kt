package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Holds an ICE candidates signaling message: an id, its body, typ and knd values, and optional
 * source and destination endpoints. The generated Moshi adapter maps these fields under the wire
 * names src and dst.
 */
@JsonClass(generateAdapter = true)
data class MediaIceCandidatesEvent(
    override val id: Int,
    val body: MediaIceCandidatesEventBody,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val source: RouteEndpoint?,
    val destination: RouteEndpoint?,
) : SignalingMessage, MayContainSource {
    // Labels the fields by their wire names.
    override fun toString(): String =
        "MediaIceCandidatesEvent(id=$id, body=$body, typ=$typ, knd=$knd, src=$source, dst=$destination)"
}

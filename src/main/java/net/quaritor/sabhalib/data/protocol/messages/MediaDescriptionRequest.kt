/*
 * Holds a signaling request with a required media-description body and optional source and
 * destination endpoints. equals, hashCode and toString all cover the same six properties, so two
 * requests whose nested values are equal compare equal.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Signaling request carrying a media description.
 */
@JsonClass(generateAdapter = true)
class MediaDescriptionRequest(
    override val id: Int,

    //`body{object}` : MUST be present
    val body: MediaDescriptionRequestBody,

    override val typ: MessageType,
    override val knd: MessageKind,
    override val source: RouteEndpoint?,
    val dst: RouteEndpoint?,
) : SignalingMessage, MayContainSource {

    /**
     * The same-instance check returns early; after that, fields are compared in declaration order
     * and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaDescriptionRequest) return false

        if (id != other.id) return false
        if (body != other.body) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false
        if (source != other.source) return false
        if (dst != other.dst) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        // Null endpoints add 0, which keeps hashCode consistent with equals, where two nulls count
        // as equal.
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (dst?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints source under the label "src", the key the JSON adapter uses for it.
        return "MediaDescriptionRequest(id=$id, body=$body, typ=$typ, knd=$knd, src=$source, dst=$dst)"
    }
}

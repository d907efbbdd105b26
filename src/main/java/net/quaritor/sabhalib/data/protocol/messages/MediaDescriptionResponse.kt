/*
 * Holds a signaling response with a status, a required body and optional source and destination
 * endpoints. It compares, hashes and prints all seven properties.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
class MediaDescriptionResponse(

    override val id: Int,

    val body: MediaDescriptionResponseBody,

    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val source: RouteEndpoint?,
    //OPTIONAL
    val dst: RouteEndpoint?,
    ) : ResponseSignalingMessage, MayContainSource {
    /**
     * status is compared as well, so two responses that differ only in status are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaDescriptionResponse) return false

        if (id != other.id) return false
        if (body != other.body) return false
        if (status != other.status) return false
        if (typ != other.typ) return false
        if (knd != other.knd) return false
        if (source != other.source) return false
        if (dst != other.dst) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + typ.hashCode()
        result = 31 * result + knd.hashCode()
        // Null endpoints hash as 0, matching equals, where two nulls count as equal.
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (dst?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Prints source under the label "src", the same label the request's toString uses.
        return "MediaDescriptionResponse(id=$id, body=$body, status=$status, typ=$typ, knd=$knd, src=$source, dst=$dst)"
    }
}

/*
 * Models the content of a roomRemoved event as a RoomRemovedBody plus type and length values, and
 * compares and hashes instances by all three.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

/**
 * RoomRemovedEventContent model for the content of the signaling roomRemoved event.
 */
@JsonClass(generateAdapter = true)
class RoomRemovedEventContent(val body : RoomRemovedBody, val type: String, val length: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomRemovedEventContent) return false

        if (body != other.body) return false
        if (type != other.type) return false
        if (length != other.length) return false

        return true
    }

    /**
     * Combines the three hashes with the multiply-by-31 step in the order equals compares them.
     */
    override fun hashCode(): Int {
        var result = body.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + length.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoomRemovedEventContent(body=$body, type=$type, length=$length)"
    }
}

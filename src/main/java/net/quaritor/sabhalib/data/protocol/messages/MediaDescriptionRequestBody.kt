/*
 * Pairs a non-null call identifier with a non-null WebRTC SessionDescription, and defines equality
 * and hashing over both. Whether two bodies match therefore also depends on SessionDescription's
 * own equals and hashCode.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import org.webrtc.SessionDescription

/**
 * Body for [MediaDescriptionRequest]
 */
@JsonClass(generateAdapter = true)
class MediaDescriptionRequestBody(
    val callId: String,
    val mediaDescription: SessionDescription,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaDescriptionRequestBody) return false

        if (callId != other.callId) return false
        if (mediaDescription != other.mediaDescription) return false

        return true
    }

    override fun hashCode(): Int {
        var result = callId.hashCode()
        result = 31 * result + mediaDescription.hashCode()
        return result
    }

    override fun toString(): String {
        return "MediaDescriptionRequestBody(callId=$callId, mediaDescription=$mediaDescription)"
    }
}

/*
 * Carries the fields of a media-description response body. callId and mediaDescription are
 * nullable, and details and errorCode have defaults, so a caller can build one by passing only the
 * first two. Equality and hashing cover all four fields.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import org.webrtc.SessionDescription
import net.quaritor.sabhalib.signaling.protocol.ErrorCode

/**
 * Body for [MediaDescriptionResponse]
 */
@JsonClass(generateAdapter = true)
class MediaDescriptionResponseBody(
    val callId: String?,
    val mediaDescription: SessionDescription?,

    val details: String = "",
    val errorCode: ErrorCode? = null,

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaDescriptionResponseBody) return false

        if (callId != other.callId) return false
        if (mediaDescription != other.mediaDescription) return false
        if (details != other.details) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        // details is non-null, so it is hashed directly, while each nullable field adds 0 when it
        // is null.
        var result = callId?.hashCode() ?: 0
        result = 31 * result + (mediaDescription?.hashCode() ?: 0)
        result = 31 * result + details.hashCode()
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MediaDescriptionResponseBody(callId=$callId, mediaDescription=$mediaDescription, details=$details, errorCode=$errorCode)"
    }
}

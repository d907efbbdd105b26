package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.call.CallRejectedReason

/**
 * @see CallInviteResponse
 * @see CallInviteResponseJsonAdapter
 */
@JsonClass(generateAdapter = true)
data class CallInviteResponseBody(
    val callId: String,
    val accepted: Boolean,
    /**
     * @see CallRejectedReason
     */
    val rejectReason: CallRejectedReason? = null,
)

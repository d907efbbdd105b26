package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a call cancel signaling event.
 */
@JsonClass(generateAdapter = true)
data class CallCancelEventBody(
    val callId: String,
    val transactionId: Int
)

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a call exit signaling event.
 */
@JsonClass(generateAdapter = true)
data class CallExitEventBody(
    val roomId: String,
    val callId: String
)

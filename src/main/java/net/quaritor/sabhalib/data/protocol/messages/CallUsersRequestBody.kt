package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a call users request signaling message.
 */
@JsonClass(generateAdapter = true)
data class CallUsersRequestBody(
    val callId: String
)

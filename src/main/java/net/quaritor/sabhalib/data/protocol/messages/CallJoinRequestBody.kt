package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a call join request signaling message.
 */
@JsonClass(generateAdapter = true)
data class CallJoinRequestBody(
    val callId: String
)

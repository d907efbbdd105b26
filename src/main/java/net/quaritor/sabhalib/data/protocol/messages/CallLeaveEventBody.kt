package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a call leave event signaling message.
 */
@JsonClass(generateAdapter = true)
data class CallLeaveEventBody(
    val callId: String
)

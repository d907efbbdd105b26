package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.JsonClass

/**
 * A participant of a call as the server names it: the server and connection that carry it, and
 * its user.
 */
@JsonClass(generateAdapter = true)
data class CallParticipant(
    val server: String,
    val connectionId: String,
    val userId: String,
)

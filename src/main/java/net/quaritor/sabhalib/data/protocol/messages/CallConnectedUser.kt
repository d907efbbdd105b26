package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

/**
 * Represents a user connected to a call.
 */
@JsonClass(generateAdapter = true)
data class CallConnectedUser(
    val userId: String,
    val connectionId: String,
    val mediaState: CallUserMediaState
)

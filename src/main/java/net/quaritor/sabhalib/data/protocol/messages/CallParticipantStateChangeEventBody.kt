/*
 * Holds a call id and two flags, and either flag missing from JSON falls back to false.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallParticipantStateChangeEventBody(
    val callId: String,
    val isClientRecording: Boolean = false,
    val onHold: Boolean = false,
)

/*
 * Carries a room id and two flags that default to false when absent.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StateChangeEventBody(
    val roomId: String,
    val isClientRecording: Boolean = false,
    val onHold: Boolean = false
)

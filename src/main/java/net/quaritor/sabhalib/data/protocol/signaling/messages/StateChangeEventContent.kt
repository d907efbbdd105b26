/*
 * Wraps a state change body together with a type string and a length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StateChangeEventContent(
    val body: StateChangeEventBody,
    val type: String,
    val length: Int
)

/*
 * Holds a setup response body together with its type string and length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetupResponseContent(
    val body: SetupResponseBody,
    val type: String,
    val length: Int
)

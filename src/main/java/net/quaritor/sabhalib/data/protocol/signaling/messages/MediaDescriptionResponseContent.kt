/*
 * Wraps a response body with a type string and an integer length, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaDescriptionResponseContent(
    val body: MediaDescriptionResponseBody,
    val type: String,
    val length: Int
)

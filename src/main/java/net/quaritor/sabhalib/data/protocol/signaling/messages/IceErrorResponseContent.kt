/*
 * Wraps an IceErrorResponseBody together with a type string and an integer length, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IceErrorResponseContent(
    val body: IceErrorResponseBody,
    val type: String,
    val length: Int
)

/*
 * Holds the content of an authentication response: a body, its type and a length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateResponseContent(
    val body: AuthenticateResponseBody,
    val type: String,
    val length: Int
)

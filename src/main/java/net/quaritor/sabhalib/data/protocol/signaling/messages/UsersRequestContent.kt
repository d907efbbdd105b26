/*
 * Pairs a UsersRequestBody with a type string and a length, and Moshi serializes it.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UsersRequestContent(
    val body: UsersRequestBody,
    val type: String,
    val length: Int
)

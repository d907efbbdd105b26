/*
 * Groups a RegisteredUsersBody with its type string and length, all required when parsed.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredUsersContent(
    val body: RegisteredUsersBody,
    val type: String,
    val length: Int,
)

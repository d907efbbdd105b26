/*
 * Wraps the registered users list; an absent "users" key yields an empty list.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredUsersBody(
    val users: List<Any> = emptyList(),
)

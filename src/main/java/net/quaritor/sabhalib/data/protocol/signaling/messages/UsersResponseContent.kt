package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

/**
 * Container for body portion of users list
 */
@JsonClass(generateAdapter = true)
data class UsersResponseContent(
  val body: UsersResponseBody,
  val type: String,
  val length: Int
)

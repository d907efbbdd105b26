/*
 * Holds a response body with its type and length, all three required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomCreateResponseContent
(
  val body: RoomCreateResponseBody,
  val type: String,
  val length: Int
)

/*
 * Wraps a room-join response body with a type string and integer length, all three required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJoinResponseContent(
    val body: RoomJoinResponseBody,
    val type: String,
    val length: Int
)

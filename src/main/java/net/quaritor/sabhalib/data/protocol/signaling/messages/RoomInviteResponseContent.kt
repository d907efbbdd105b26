/*
 * Wraps a room-invite response body together with a type string and an integer length, all
 * required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomInviteResponseContent(
    val body: RoomInviteResponseBody,
    val type: String,
    val length: Int
)

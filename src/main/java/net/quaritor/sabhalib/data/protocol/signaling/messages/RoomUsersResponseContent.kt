/*
 * Holds the body of a room-users response together with its type string and length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RoomUsersResponseContent(
    val body: RoomUsersResponseBody,
    val type: String,
    val length: Int,
)

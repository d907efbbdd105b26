/*
 * Plain container for a room-users event body, its type string and an integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomUsersEventContent(
    val body: RoomUsersEventBody,
    val type: String,
    val length: Int
)

/*
 * Holds a room-users request body together with a string type and an integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomUsersRequestContent(
    val body: RoomUsersRequestBody,
    val type: String,
    val length: Int,
)

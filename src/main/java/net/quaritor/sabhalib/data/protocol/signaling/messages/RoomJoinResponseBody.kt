/*
 * Holds a room-join reply body whose three fields may each be null.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJoinResponseBody(
    val accepted: Boolean?,
    val roomId: String?,
    val details: String?
)

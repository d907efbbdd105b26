/*
 * Pairs a room leave event body with a type string and length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomLeaveEventContent(
    val body: RoomLeaveEventBody,
    val type: String,
    val length: Int
)

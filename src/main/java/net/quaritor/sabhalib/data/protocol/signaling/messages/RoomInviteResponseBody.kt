/*
 * Holds the room id a response refers to and whether the invite was accepted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomInviteResponseBody(
    val roomId: String,
    val accepted: Boolean
)

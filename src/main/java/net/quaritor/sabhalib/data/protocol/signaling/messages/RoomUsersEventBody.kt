/*
 * Pairs a room id with its connected endpoints; connectedUsers falls back to an empty list when
 * omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class RoomUsersEventBody(
    val roomId: String,
    val connectedUsers: List<MessageEndPoint> = emptyList()
)

package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

/**
 * Data class representing the content of an event about participants added to a chat room.
 * Its body is a [RoomParticipantAddedEventBody].
 */
@JsonClass(generateAdapter = true)
data class RoomParticipantAddedEventContent(
    val body: RoomParticipantAddedEventBody,
    val type: String,
    val length: Int
)

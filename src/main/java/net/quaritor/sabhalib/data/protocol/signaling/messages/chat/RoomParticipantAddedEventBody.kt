package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

/**
 * Data class representing the body of an event about participants added to a chat room.
 * See its use [RoomParticipantAddedEventContent]
 */
@JsonClass(generateAdapter = true)
data class RoomParticipantAddedEventBody(
    val roomId: String,
    val participants: Set<String>
)

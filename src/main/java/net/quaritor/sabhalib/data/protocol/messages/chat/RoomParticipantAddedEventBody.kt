package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The body of a [RoomParticipantAddedEvent].
 *
 * @property roomId The ID of the room.
 * @property participantsAdded The participants that were added to the room.
 */
@JsonClass(generateAdapter = true)
public data class RoomParticipantAddedEventBody(
  val roomId: String,
  @Json(name = "participants")
  val participantsAdded: Set<String>,
)

package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

/**
 * Body of a room-updated event.
 *
 * Models the inner `body` object of a room-updated event content.
 *
 * @property roomId Room identifier being updated.
 * @property activityTime Activity time of the room.
 */
@JsonClass(generateAdapter = true)
data class RoomUpdatedEventBody(
    // Room identifier being updated.
    val roomId: String,

    // Activity time of the room (maps from "activityTime").
    val activityTime: String
)

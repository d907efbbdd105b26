package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

/**
 * Content of a room-updated event.
 *
 * @property body Room-updated event body containing the room id and activity time.
 * @property type Type of the content.
 * @property length Length of the content.
 */
@JsonClass(generateAdapter = true)
data class RoomUpdatedEventContent(
    // Room-updated event details.
    val body: RoomUpdatedEventBody,
    // Type of the content (maps from "type").
    val type: String,
    // Length of the content (maps from "length").
    val length: Int
)

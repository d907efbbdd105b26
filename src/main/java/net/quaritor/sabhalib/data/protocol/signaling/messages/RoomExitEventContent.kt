package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

/**
 * Content of a room exit event.
 *
 * @property body Room exit body (contains the room id).
 * @property type Content type.
 * @property length Content length.
 */
@JsonClass(generateAdapter = true)
data class RoomExitEventContent(
    val body: RoomExitEventBody,
    val type: String,
    val length: Int,
)

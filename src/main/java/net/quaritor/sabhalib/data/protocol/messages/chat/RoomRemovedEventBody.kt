package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a room removed event signaling message.
 */
@JsonClass(generateAdapter = true)
data class RoomRemovedEventBody(
    val roomId: String
)

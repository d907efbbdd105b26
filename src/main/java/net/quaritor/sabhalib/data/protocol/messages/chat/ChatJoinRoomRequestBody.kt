package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a chat join room request signaling message.
 */
@JsonClass(generateAdapter = true)
data class ChatJoinRoomRequestBody(
    val roomId: String
)

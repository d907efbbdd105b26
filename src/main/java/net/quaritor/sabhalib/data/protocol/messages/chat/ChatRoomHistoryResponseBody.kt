package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatRoomBody

/**
 * Represents the body of a chat room history response signaling message.
 */
@JsonClass(generateAdapter = true)
data class ChatRoomHistoryResponseBody(
    val roomHistory: List<ChatRoomBody>
)

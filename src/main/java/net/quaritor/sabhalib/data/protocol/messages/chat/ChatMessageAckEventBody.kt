package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatMessageBody

/**
 * Represents the body of a chat message ack event signaling message.
 */
@JsonClass(generateAdapter = true)
data class ChatMessageAckEventBody(
    val chatMessage: ChatMessageBody
)

package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatMessageBody

/**
 * Represents the body of a chat message event signaling message.
 */
@JsonClass(generateAdapter = true)
data class ChatMessageEventBody(
    val chatMessage: ChatMessageBody
)

package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload

/**
 * Represents the body of a chat message request signaling message.
 */
@JsonClass(generateAdapter = true)
data class ChatMessageRequestBody(
    val chatMessage: SendMessageRequestPayload
)

/*
 * Wraps the chat message list of a response; when the chatMessages key is missing, the body
 * decodes with an empty list.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatMessageBody

@JsonClass(generateAdapter = true)
data class ChatRoomMessagesResponseBody(
    val chatMessages: List<ChatMessageBody> = emptyList(),
)

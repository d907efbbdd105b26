/*
 * Carries the chat messages returned for a room; a missing list decodes as empty.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.ChatMessage

@JsonClass(generateAdapter = true)
data class RoomMessagesResponseBody(
        val chatMessages: List<ChatMessage> = emptyList()
)

/*
 * Request body wrapping one SendMessageRequestPayload under chatMessage, unlike events, which
 * carry a ChatMessage.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.SendMessageRequestPayload

@JsonClass(generateAdapter = true)
data class ChatMessageRequestBody(val chatMessage: SendMessageRequestPayload)

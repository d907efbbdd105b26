/*
 * Event body wrapping one ChatMessage under chatMessage; same shape as ChatAckEventBody.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.ChatMessage

@JsonClass(generateAdapter = true)
data class ChatEventBody(val chatMessage: ChatMessage)

/*
 * Holds a chat acknowledgement request's content: the ack payload body, a type string and an
 * integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.ChatMessageAckPayload

@JsonClass(generateAdapter = true)
data class ChatAckRequestContent(
    val body: ChatMessageAckPayload,
    val type: String,
    val length: Int
)

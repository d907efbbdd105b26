/*
 * Holds a chat typing request's content: a TypingNotificationBody, a type string and an integer
 * length, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.TypingNotificationBody

@JsonClass(generateAdapter = true)
data class ChatTypingRequestContent(
    val body: TypingNotificationBody,
    val type: String,
    val length: Int
)

package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.TypingNotificationBody

/**
 * The content for the typing event
 *
 * @property body The content body of the typing event
 * @property type The content type of the typing event
 * @property length The content length of the typing event
 */
@JsonClass(generateAdapter = true)
data class ChatTypingEventContent(
    val body: TypingNotificationBody,
    val type: String,
    val length: Int
)

package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a chat invite event signaling message.
 */
@JsonClass(generateAdapter = true)
data class ChatInviteEventBody(
    val roomId: String
)

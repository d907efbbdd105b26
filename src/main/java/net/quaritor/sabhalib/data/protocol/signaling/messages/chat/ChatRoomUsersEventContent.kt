/*
 * Holds a chat room users event body with a type string and a length; Moshi maps it to JSON.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.ChatRoomUsers

@JsonClass(generateAdapter = true)
data class ChatRoomUsersEventContent(
    val body: ChatRoomUsers,
    val type: String,
    val length: Int
)

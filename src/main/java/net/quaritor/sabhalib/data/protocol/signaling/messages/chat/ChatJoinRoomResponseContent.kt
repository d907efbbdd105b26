/*
 * Holds a joined room's body together with a type string and an integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.ChatRoomBody

@JsonClass(generateAdapter = true)
data class ChatJoinRoomResponseContent (
    val body: ChatRoomBody,
    val type: String,
    val length: Int
)

/*
 * Response body with the room history as a list of ChatRoomBody entries, Moshi-generated.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.ChatRoomBody

@JsonClass(generateAdapter = true)
data class ChatHistoryResponseBody(val roomHistory: List<ChatRoomBody>)

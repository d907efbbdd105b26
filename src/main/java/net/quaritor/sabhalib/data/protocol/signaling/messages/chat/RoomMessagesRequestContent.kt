/*
 * Pairs a GetMessagesRequestPayload body with a type string and an integer length, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.chat.data.GetMessagesRequestPayload

@JsonClass(generateAdapter = true)
data class RoomMessagesRequestContent(
    val body: GetMessagesRequestPayload,
    val type: String,
    val length: Int,
)

/*
 * Wraps the response body with a type string and an integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomMessagesResponseContent(
    val body: RoomMessagesResponseBody,
    val type: String,
    val length: Int
)

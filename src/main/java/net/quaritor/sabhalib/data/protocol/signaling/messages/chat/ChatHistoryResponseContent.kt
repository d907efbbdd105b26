/*
 * Holds a chat history response: a type string, an Int length and a required
 * ChatHistoryResponseBody.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatHistoryResponseContent(
    val type: String,
    val length: Int,
    val body: ChatHistoryResponseBody
)

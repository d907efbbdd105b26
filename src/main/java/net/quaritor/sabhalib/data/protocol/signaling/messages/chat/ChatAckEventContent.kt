/*
 * Holds the type, length and body of a chat acknowledgement, and all three are required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatAckEventContent(
    val type: String,
    val length: Int,
    val body: ChatAckEventBody
)

/*
 * Holds a chat event's body together with a type string and integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatEventContent(
    val body: ChatEventBody,
    val type: String,
    val length: Int,
)

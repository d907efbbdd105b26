/*
 * Holds a chat message body together with its type string and integer length.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRequestContent(
  val body: ChatMessageRequestBody,
  val type: String,
  val length: Int
)

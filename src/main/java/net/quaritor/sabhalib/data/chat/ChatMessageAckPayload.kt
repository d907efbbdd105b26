/*
 * Acknowledges a set of message IDs with one shared status; Moshi generates its JSON adapter.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageAckPayload(
    val messageIds: Set<String>,
    val messageAckStatus: ChatMessageAckStatusBody,
)

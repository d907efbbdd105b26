/*
 * An acknowledgment that applies one status to every message id in the set.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageAckPayload(
    val messageIds: Set<String>,
    val messageAckStatus: ChatMessageAckStatus
)

/*
 * Carries one chat message through the JSON adapter that Moshi generates. Every field from
 * payloadType onward defaults to null, so JSON that omits those fields still parses.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageBody(
    val messageId: String,
    val src: String,
    val dst: String?,
    val roomId: String,
    val content: String,
    val timestamp: Long,
    val type: GroupTypeBody,
    val messageStatuses: Map<String, ChatMessageStatusBody>?,
    val payloadType: ChatPayloadType? = null,
    val echo: Boolean? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val fileHash: String? = null,
    val eventType: SessionEventType? = null,
    val targetId: String? = null,
    val duration: Long? = null,
    val resourceId: String? = null,
)

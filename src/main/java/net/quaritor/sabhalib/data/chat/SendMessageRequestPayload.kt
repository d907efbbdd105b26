/*
 * Message payload carrying roomId, src, group type, content and a Long timestamp.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendMessageRequestPayload(
    val roomId: String,
    val src: String,
    val type: GroupTypeBody,
    val content: String,
    val timestamp: Long
)

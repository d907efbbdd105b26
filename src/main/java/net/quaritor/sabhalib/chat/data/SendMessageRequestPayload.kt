/*
 * Message payload of five non-null fields, and JSON decoding requires every one of them.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendMessageRequestPayload(
    val roomId: String,
    val src: String,
    val type: GroupType,
    val content: String,
    val timestamp: Long,
)

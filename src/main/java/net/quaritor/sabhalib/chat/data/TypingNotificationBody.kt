/*
 * Typing notice of three non-null fields, and JSON decoding requires every one of them.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TypingNotificationBody(
    val type: GroupType,
    val roomId: String,
    val src: String,
)

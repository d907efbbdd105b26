/*
 * Typing notification carrying a group type, roomId and src.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TypingNotificationBody(
    val type: GroupTypeBody,
    val roomId: String,
    val src: String
)

/*
 * Carries an invite event's type, length and body; Moshi reads it through
 * ChatInviteEventContentJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatInviteEventContent(
    val type: String,
    val length: Int,
    val body: ChatInviteEventBody
)

/*
 * Response counterpart of the typing request message. It has the same envelope fields and the same
 * agent and realm defaults, but carries a ChatTypingResponsePayload and implements
 * ISignalingResponseMessage.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class ChatTypingResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: ChatTypingResponsePayload,
) : ISignalingResponseMessage

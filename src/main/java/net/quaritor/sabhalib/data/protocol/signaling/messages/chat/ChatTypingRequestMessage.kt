/*
 * Immutable request message that carries a chat typing payload. Agent and realm have defaults, so
 * JSON may leave them out, and Moshi generates its adapter from the annotation.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class ChatTypingRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: ChatTypingRequestPayload,
) : ISignalingRequestMessage

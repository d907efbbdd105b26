/*
 * Chat request envelope holding a message id, version, agent, timestamp and realm around a
 * ChatRequestPayload; agent and realm have defaults when omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class ChatRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.service.example",
    override val payload: ChatRequestPayload,
) : ISignalingRequestMessage

/*
 * A chat event protocol message carrying an id, version, timestamp and ChatEventPayload; agent and
 * realm take their default values when absent from the JSON.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IProtocolMessage

@JsonClass(generateAdapter = true)
data class ChatEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: ChatEventPayload,
) : IProtocolMessage

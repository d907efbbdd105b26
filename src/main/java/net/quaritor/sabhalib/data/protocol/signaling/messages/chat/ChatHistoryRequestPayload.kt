/*
 * Holds the routing data of a chat history request: message name, type, source and destination
 * endpoints, and priority, all required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * With this annotation, Moshi looks up ChatHistoryRequestPayloadJsonAdapter for this class.
 */
@JsonClass(generateAdapter = true)
data class ChatHistoryRequestPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority
) : IPayload

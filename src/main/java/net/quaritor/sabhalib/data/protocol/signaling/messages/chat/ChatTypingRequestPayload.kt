/*
 * Immutable payload of a chat typing request. It holds the name and type required by IPayload,
 * plus source and destination endpoints, a priority and the typing content, and all of them are
 * required. Moshi generates its adapter from the annotation.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatTypingRequestPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: ChatTypingRequestContent,
) : IPayload

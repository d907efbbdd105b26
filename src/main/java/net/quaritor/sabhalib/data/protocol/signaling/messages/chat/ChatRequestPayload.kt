/*
 * Payload of a chat request carrying a name and type, source and destination endpoints, a
 * priority, and the ChatRequestContent; name and type satisfy IPayload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatRequestPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: ChatRequestContent,
) : IPayload

/*
 * Holds a chat response payload made of a name, a type, source and destination endpoints, a
 * priority and an integer status. The name, type and status fields fulfil the IPayload and
 * IContainsStatus interfaces.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatResponsePayload (
    override val name: MessageName,

    override val type: MessageType,

    val src: MessageEndPoint,

    val dst: MessageEndPoint,

    val priority: MessagePriority,

    override val status: Int

) : IPayload, IContainsStatus

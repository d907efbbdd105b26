/*
 * Groups a teardown request's routing and content: source and destination endpoints, a priority
 * and the TeardownRequestContent, plus the name and type that IPayload declares. The annotation
 * asks Moshi to use a generated adapter for this class.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.IPayload

import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class TeardownRequestPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: TeardownRequestContent,
) : IPayload

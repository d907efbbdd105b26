/*
 * Payload of a chat acknowledgement event: name and type satisfy ISignalingEventPayload, while the
 * source and destination endpoints, the priority and the ChatAckEventContent carry the routing and
 * the acknowledged message, with no defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class ChatAckEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: ChatAckEventContent
) : ISignalingEventPayload

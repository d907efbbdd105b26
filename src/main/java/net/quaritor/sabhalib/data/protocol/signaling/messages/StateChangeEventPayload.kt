/*
 * Holds the payload of a state-change event: its name and type, source and destination endpoints,
 * a priority and the event content. None has a default, so the adapter in
 * StateChangeEventPayloadJsonAdapter requires every key.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class StateChangeEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: StateChangeEventContent
): ISignalingEventPayload

/*
 * Describes a signaling event that carries an ICE candidate content from a src endpoint to a dst
 * endpoint at a given priority; name and type satisfy ISignalingEventPayload.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload

import solsaRen.signaling.MessageEndPoint

import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

/**
 * All six fields are non-null, so its JSON adapter rejects any key that is absent or null.
 */
@JsonClass(generateAdapter = true)
data class IceCandidateEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: IceCandidateEventContent
) : ISignalingEventPayload

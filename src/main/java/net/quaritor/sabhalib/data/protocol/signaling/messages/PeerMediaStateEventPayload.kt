/*
 * Defines the signaling event payload whose content is a PeerMediaStateEventContent, addressed by
 * src and dst endpoints and carrying a priority.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

/**
 * No property has a default or a nullable type, so JSON lacking any of the six is rejected.
 */
@JsonClass(generateAdapter = true)
data class PeerMediaStateEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: PeerMediaStateEventContent
) : ISignalingEventPayload

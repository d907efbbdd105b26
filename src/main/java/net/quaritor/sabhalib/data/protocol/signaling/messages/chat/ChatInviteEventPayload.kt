/*
 * Holds one chat invite event payload: the name and type required by ISignalingEventPayload,
 * source and destination endpoints, a priority and the content. Moshi serializes it through the
 * adapter class named ChatInviteEventPayloadJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatInviteEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority:MessagePriority,
    val content: ChatInviteEventContent
) : ISignalingEventPayload

/*
 * Carries a chat typing event's payload: name and type implement ISignalingEventPayload, alongside
 * source and destination endpoints, a priority and the typing content, none of them nullable or
 * defaulted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

/**
 * Moshi locates the generated adapter by the name ChatTypingEventPayloadJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class ChatTypingEventPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: ChatTypingEventContent
) : ISignalingEventPayload

/*
 * Immutable signaling message holding an id, a ChatMessageAckEventBody and the typ and knd tags,
 * with no status, which Moshi maps through ChatMessageAckEventJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatMessageAckEvent(
    override val id: Int,
    val body: ChatMessageAckEventBody,
    override val typ: MessageType,
    override val knd: MessageKind
) : SignalingMessage

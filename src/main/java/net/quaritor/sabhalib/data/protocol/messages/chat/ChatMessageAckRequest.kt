/*
 * Immutable signaling message holding an id, a ChatMessageAckPayload and the typ and knd tags,
 * which its JsonClass annotation ties to ChatMessageAckRequestJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatMessageAckRequest(
    override val id: Int,
    val body: ChatMessageAckPayload,
    override val typ: MessageType,
    override val knd: MessageKind
) : SignalingMessage

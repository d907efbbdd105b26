/*
 * Immutable response signaling message with only an id, a status and the typ and knd tags and no
 * body, which Moshi maps through an adapter chosen by its JsonClass annotation.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatMessageAckResponse(
    override val id: Int,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind
) : ResponseSignalingMessage

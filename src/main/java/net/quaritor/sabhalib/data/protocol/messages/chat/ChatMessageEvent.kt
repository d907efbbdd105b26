/*
 * Signaling message that delivers a chat message, with body wrapping the payload beside id, typ
 * and knd; Moshi serializes it through ChatMessageEventJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageEvent(
    override val id: Int,
    val body: ChatMessageEventBody,
    override val typ: MessageType,
    override val knd: MessageKind
) : SignalingMessage

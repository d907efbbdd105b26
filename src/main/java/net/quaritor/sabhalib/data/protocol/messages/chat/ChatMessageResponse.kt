/*
 * Chat signaling response carrying id, status, typ and knd, each overriding a
 * ResponseSignalingMessage member; @JsonClass marks it for Moshi's adapter lookup.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatMessageResponse(
    override val id: Int,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind
) : ResponseSignalingMessage

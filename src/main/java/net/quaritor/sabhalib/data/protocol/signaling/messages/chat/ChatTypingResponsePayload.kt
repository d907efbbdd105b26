/*
 * Carries a chat typing response's name, type, source and destination endpoints, priority and
 * integer status, and exposes them through IPayload and IContainsStatus.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IContainsStatus
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

/**
 * No property has a default, so the generated adapter requires all six keys.
 */
@JsonClass(generateAdapter = true)
data class ChatTypingResponsePayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    override val status: Int,
): IPayload, IContainsStatus

/*
 * Carries a chat acknowledgement request payload: name, type, source and destination endpoints,
 * priority and content.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.IPayload
import solsaRen.signaling.MessageEndPoint

/**
 * No property has a default, so Moshi's generated adapter needs every one of them in the JSON.
 */
@JsonClass(generateAdapter = true)
data class ChatAckRequestPayload(
    override val name: MessageName,
    override val type: MessageType,
    val src: MessageEndPoint,
    val dst: MessageEndPoint,
    val priority: MessagePriority,
    val content: ChatAckRequestContent
) : IPayload

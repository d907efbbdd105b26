/*
 * Signaling event for a chat acknowledgement, where agent and realm have defaults that apply when
 * the JSON omits them.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class ChatAckEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: ChatAckEventPayload
) : ISignalingEventMessage

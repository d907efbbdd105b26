package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

/**
 * Chat history response message
 */
@JsonClass(generateAdapter = true)
data class ChatHistoryResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling-realm.example",
    override val payload: ChatHistoryResponsePayload
) : ISignalingResponseMessage

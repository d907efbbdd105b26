/*
 * Describes a chat acknowledgement signaling request. agent and realm carry defaults, so JSON
 * without them still yields a message, while id, version, timeStamp and payload are required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class ChatAckRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling-realm.example",
    override val payload: ChatAckRequestPayload
) : ISignalingRequestMessage

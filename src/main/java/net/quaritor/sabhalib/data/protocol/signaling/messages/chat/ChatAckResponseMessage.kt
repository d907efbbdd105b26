/*
 * Wraps a ChatAckResponsePayload with an id, version, timestamp and sender details; agent and
 * realm fall back to fixed defaults when they are not supplied.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.IProtocolMessage

@JsonClass(generateAdapter = true)
data class ChatAckResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: ChatAckResponsePayload
) : IProtocolMessage

/*
 * A signaling event message for a chat invite that carries an id, version, timestamp and payload;
 * agent and realm fall back to their default values when not supplied.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class ChatInviteEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: ChatInviteEventPayload
) : ISignalingEventMessage

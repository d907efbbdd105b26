/*
 * Carries one signaling event with id, version, agent, timestamp, realm and payload; agent and
 * realm take fixed defaults when a caller or parser leaves them out.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class RoomRemovedEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.service.example",
    override val payload: RoomRemovedEventPayload,
) : ISignalingEventMessage

/*
 * Holds one room-leave signaling event; agent and realm take fixed defaults when a JSON message
 * omits them.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class RoomLeaveEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: RoomLeaveEventPayload
) : ISignalingEventMessage

/*
 * Holds a room-join response: id and payload fulfil ISignalingResponseMessage, alongside version,
 * agent, timeStamp and realm, where agent and realm have constructor defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class RoomJoinResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: RoomJoinResponsePayload
) : ISignalingResponseMessage

/*
 * Carries a room join request: the id and payload required by ISignalingRequestMessage, plus
 * version, agent, timeStamp and realm. When the JSON omits agent or realm, they fall back to the
 * defaults declared here.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class RoomJoinRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String= "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: RoomJoinRequestPayload,
) : ISignalingRequestMessage

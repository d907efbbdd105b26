/*
 * Defines the room-create request message. If agent or realm is absent, the constructor defaults
 * "Unknown protocol agent" and "signaling.example" fill them in.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class RoomCreateRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: RoomCreateRequestPayload
) : ISignalingRequestMessage

/*
 * Declares the room-exit response as a data class whose id and payload satisfy
 * ISignalingResponseMessage; only agent and realm have constructor defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class RoomExitResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: RoomExitResponsePayload
) : ISignalingResponseMessage

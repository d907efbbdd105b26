/*
 * A top-level room-users request: an id and a payload that satisfy ISignalingRequestMessage, plus
 * version, agent, timestamp and realm, where agent and realm take default values when omitted at
 * construction.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class RoomUsersRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: RoomUsersRequestPayload,
) : ISignalingRequestMessage

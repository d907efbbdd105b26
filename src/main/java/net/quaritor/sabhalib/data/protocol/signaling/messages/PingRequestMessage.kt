/*
 * Defines the ping request envelope: id, version, agent, timestamp and realm around a
 * PingRequestPayload, where agent and realm take their defaults when absent from JSON.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class PingRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: PingRequestPayload
) : ISignalingRequestMessage

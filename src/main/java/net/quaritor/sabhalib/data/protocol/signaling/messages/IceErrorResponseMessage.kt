/*
 * Holds an ICE error response with an id, version, agent, timeStamp, realm and payload; id and
 * payload satisfy ISignalingResponseMessage.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

/**
 * agent and realm take their default strings only when a constructor call omits them.
 */
@JsonClass(generateAdapter = true)
data class IceErrorResponseMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: IceErrorResponsePayload
) : ISignalingResponseMessage

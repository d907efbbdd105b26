/*
 * Holds a state-change event message: a numeric id, a version, a timestamp and a payload, plus
 * agent and realm, which fall back to fixed strings when they are omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class StateChangeEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "signaling.example",
    override val payload: StateChangeEventPayload
) : ISignalingEventMessage

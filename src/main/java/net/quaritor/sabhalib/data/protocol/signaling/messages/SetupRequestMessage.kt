/*
 * Top-level setup request carrying the id and payload required by ISignalingRequestMessage, plus
 * version, agent, timeStamp and realm. agent and realm fall back to fixed defaults when the
 * constructor call leaves them out.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingRequestMessage

@JsonClass(generateAdapter = true)
data class SetupRequestMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: SetupRequestPayload
) : ISignalingRequestMessage

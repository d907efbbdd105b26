/*
 * A signaling event message whose id, version, timeStamp and payload are required in JSON, while
 * agent and realm fall back to their declared defaults when absent.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class PeerMediaStateEventMessage(
    override val id: Int,
    val version: String,
    val agent: String = "Unknown protocol agent",
    val timeStamp: Long,
    val realm: String = "realm.example",
    override val payload: PeerMediaStateEventPayload
) : ISignalingEventMessage

/*
 * Signaling event message carrying an id, version, agent, timestamp, realm and ICE candidate
 * payload; agent and realm fall back to their defaults when omitted.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingEventMessage

@JsonClass(generateAdapter = true)
data class IceCandidateEventMessage(
  override val id: Int,
  val version: String,
  val agent: String = "Unknown protocol agent",
  val timeStamp: Long,
  val realm: String = "signaling.example",
  override val payload: IceCandidateEventPayload,
) : ISignalingEventMessage

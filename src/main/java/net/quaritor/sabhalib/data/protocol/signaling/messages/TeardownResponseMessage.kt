/*
 * Describes a teardown response message whose id and payload satisfy ISignalingResponseMessage,
 * while agent and realm fall back to fixed defaults.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
public data class TeardownResponseMessage(
  override val id: Int,
  val version: String,
  val agent: String = "Unknown protocol agent",
  val timeStamp: Long,
  val realm: String = "realm.example",
  override val payload: TeardownResponsePayload,
) : ISignalingResponseMessage

/*
 * Room-create reply envelope: id and payload fulfil ISignalingResponseMessage, while agent and
 * realm fall back to fixed defaults when a constructor caller omits them.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

@JsonClass(generateAdapter = true)
data class RoomCreateResponseMessage
(
  override val id: Int,
  val version: String,
  val agent: String = "Unknown protocol agent",
  val timeStamp: Long,
  val realm: String = "realm.signaling.example",
  override val payload: RoomCreateResponsePayload
) : ISignalingResponseMessage

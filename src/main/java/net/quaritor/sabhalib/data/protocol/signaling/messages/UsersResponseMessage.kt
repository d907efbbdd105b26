package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.ISignalingResponseMessage

/**
 * A response to a protocol Users Request message.
 */
@JsonClass(generateAdapter = true)
data class UsersResponseMessage(
  override val id: Int,
  val version: String,
  val agent: String = "Unknown protocol agent",
  val timeStamp: Long,
  val realm: String = "realm.example",
  override val payload: UsersResponsePayload
) : ISignalingResponseMessage

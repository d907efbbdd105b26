package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Represents a request to fetch users by their IDs.
 */
@JsonClass(generateAdapter = true)
data class UserGetByIdsRequest(
  override val id: Int,
  val body: UserGetByIdsRequestBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Represents a response to a user lookup request.
 *
 * @property id The unique identifier for the response message.
 * @property body The body containing the result of the request.
 * @property status The status code indicating the result of the request.
 * @property typ The type of the message.
 * @property knd The kind of the message.
 */
@JsonClass(generateAdapter = true)
data class UserGetByIdsResponse(
  override val id: Int,
  val body: UserGetByIdsResponseBody,
  override val status: Int,
  override val typ: MessageType,
  override val knd: MessageKind
) : ResponseSignalingMessage

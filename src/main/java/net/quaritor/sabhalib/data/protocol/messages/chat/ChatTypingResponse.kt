package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage

/**
 * Represents the response message for a chat typing notification.
 *
 * @property id The ID of this message.
 * @property status The status code of this response.
 * @property typ The [MessageType] of this response.
 * @property knd The [MessageKind] of this response.
 */
@JsonClass(generateAdapter = true)
public data class ChatTypingResponse(
  override val id: Int,
  override val status: Int,
  override val typ: MessageType,
  override val knd: MessageKind,
) : ResponseSignalingMessage

package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

/**
 * Represents a chat typing notification request.
 *
 * @property id The ID of this message.
 * @property body The typing notification carried by this message.
 * @property typ The [MessageType] of this message.
 * @property knd The [MessageKind] of this message.
 */
@JsonClass(generateAdapter = true)
public data class ChatTypingRequest(
  override val id: Int,
  public val body: TypingNotificationBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage

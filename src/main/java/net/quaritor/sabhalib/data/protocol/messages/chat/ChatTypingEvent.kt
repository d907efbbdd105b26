/*
 * Holds a signaling event carrying a typing notification body; Moshi serializes it through
 * ChatTypingEventJsonAdapter, which it finds by name in this package.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatTypingEvent(
  override val id: Int,
  val body: TypingNotificationBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage

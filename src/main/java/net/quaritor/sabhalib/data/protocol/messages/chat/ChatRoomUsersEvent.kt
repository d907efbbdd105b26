/*
 * Holds a signaling event listing a chat room's users; unlike the responses, it has no status
 * field. Moshi serializes it through ChatRoomUsersEventJsonAdapter, which it finds by name in this
 * package.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.chat.ChatRoomUsersBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatRoomUsersEvent(
  override val id: Int,
  val body: ChatRoomUsersBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage

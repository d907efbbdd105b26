/*
 * Holds a decoded signaling response carrying a room's chat messages; Moshi serializes it through
 * ChatRoomMessagesResponseJsonAdapter, which it finds by name in this package.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatRoomMessagesResponse(
  override val id: Int,
  val body: ChatRoomMessagesResponseBody,
  override val status: Int,
  override val typ: MessageType,
  override val knd: MessageKind,
) : ResponseSignalingMessage

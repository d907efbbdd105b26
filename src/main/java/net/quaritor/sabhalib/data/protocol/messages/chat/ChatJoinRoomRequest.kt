/*
 * Declares the chat join-room request, which holds the id, typ and knd that SignalingMessage
 * requires plus a ChatJoinRoomRequestBody naming the room. Moshi picks up
 * ChatJoinRoomRequestJsonAdapter for it through JsonClass.
 */
package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class ChatJoinRoomRequest(
  override val id: Int,
  val body: ChatJoinRoomRequestBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage

package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
data class ChatJoinRoomRequest(
  override val id: Int,
  val body: ChatJoinRoomRequestBody,
  private val typ: MessageType,
  private val knd: MessageKind,
) : SignalingMessage {
  /**
   * typ and knd are private, and the adapter reads them back through these getters when writing.
   */
  override val category
    get() = knd
  override val priority
    get() = typ
}

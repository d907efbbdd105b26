package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
data class ChatInviteEvent(
  override val id: Int,
  val body: ChatInviteEventBody,
  private val typ: MessageType,
  private val knd: MessageKind,
) : SignalingMessage {
  /**
   * typ and knd stay private, and the adapter writes them back through these two getters.
   */
  override val category
    get() = knd
  override val priority
    get() = typ
}

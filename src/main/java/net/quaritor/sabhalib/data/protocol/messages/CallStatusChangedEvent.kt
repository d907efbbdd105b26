package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import protocol.MessageKind
import protocol.MessageType

/**
 * typ and knd stay private. Callers read them as priority and category, and the adapters write
 * those back under "typ" and "knd".
 */
@JsonClass(generateAdapter = true)
data class CallStatusChangedEvent(
  override val id: Int,
  val body: CallStatusChangedEventBody,
  private val typ: MessageType,
  private val knd: MessageKind,
) : SignalingMessage {
  override val priority: MessageType get() = typ
  override val category: MessageKind get() = knd
}

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * typ and knd stay private. Callers read them as typ and knd, and the adapters write
 * those back under "typ" and "knd".
 */
@JsonClass(generateAdapter = true)
data class CallStatusChangedEvent(
  override val id: Int,
  val body: CallStatusChangedEventBody,
  override val typ: MessageType,
  override val knd: MessageKind,
) : SignalingMessage

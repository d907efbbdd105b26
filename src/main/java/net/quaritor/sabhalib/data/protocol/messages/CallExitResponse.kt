package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import signaling.MessageKind
import signaling.MessageType

@JsonClass(generateAdapter = true)
public data class CallExitResponse(
  override val id: Int,
  public val body: CallExitResponseBody,
  override val status: Int,
  private val typ: MessageType,
  private val knd: MessageKind,
) : ResponseSignalingMessage {
  /**
   * The private typ and knd hold the wire values. These overrides expose them under the interface
   * names.
   */
  override val priority: MessageType get() = typ
  override val category: MessageKind get() = knd
}

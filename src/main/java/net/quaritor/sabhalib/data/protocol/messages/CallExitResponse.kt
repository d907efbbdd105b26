/*
 * Response to a call exit: the shared id, status, typ and knd message fields, plus a body naming
 * the room and call.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class CallExitResponse(
  override val id: Int,
  public val body: CallExitResponseBody,
  override val status: Int,
  override val typ: MessageType,
  override val knd: MessageKind,
) : ResponseSignalingMessage

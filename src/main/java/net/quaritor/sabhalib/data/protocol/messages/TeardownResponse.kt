/*
 * Declares the teardown reply carrying id, numeric status, type and kind, all required when read
 * by TeardownResponseJsonAdapter.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class TeardownResponse(
  override val id: Int,
  override val status: Int,
  override val typ: MessageType,
  override val knd: MessageKind
) : ResponseSignalingMessage

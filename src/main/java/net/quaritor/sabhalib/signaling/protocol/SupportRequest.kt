/*
 * The JSON shape of a support request. Its adapter requires id, status, type and queueId, while
 * roomId may be null or absent.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import net.quaritor.sabhalib.signaling.protocol.SupportType

@JsonClass(generateAdapter = true)
data class SupportRequest(
  val id: Int,
  val status: SupportStatus,
  val type: SupportType,
  val roomId: String?,
  val queueId: Int,
)

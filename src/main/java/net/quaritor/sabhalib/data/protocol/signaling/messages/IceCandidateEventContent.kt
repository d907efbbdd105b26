/*
 * Immutable JSON shape holding a body, a type string and a length, all three required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IceCandidateEventContent(
  val body: IceCandidateEventBody,
  val type: String,
  val length: Int,
)

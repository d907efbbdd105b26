/*
 * JSON form of an ICE candidate: media id, m-line index, candidate.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class IceCandidateJson(
  val sdpMid: String,
  val sdpMLineIndex: Int,
  val candidate: String
)

/*
 * JSON form of a session description: its type and SDP text.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class MediaDescriptionJson(
  val type: String,
  val sdp: String
)

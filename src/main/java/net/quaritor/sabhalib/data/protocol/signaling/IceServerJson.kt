/*
 * JSON form of an ICE server; only urls lacks a default.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class IceServerJson(
  val userName: String? = null,
  val urls: List<String>,
  val credential: String? = null
)

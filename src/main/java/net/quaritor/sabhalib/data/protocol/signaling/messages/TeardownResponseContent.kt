/*
 * Holds a teardown response's type string, its length and its nested body, all three required.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TeardownResponseContent(
  val type: String,
  val length: Int,
  val body: TeardownResponseBody,
)

/*
 * Holds the reason string of a teardown response, with a fixed default reason.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TeardownResponseBody(
  val reason: String = "signaling.close.system_shutdown",
)

/*
 * Holds the setup response payload, whose three nullable fields map to the JSON keys "ep", "ki"
 * and "cs" and default to null when absent.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

@JsonClass(generateAdapter = true)
data class SetupResponseBody(
  @Json(name = "ep")
  val endPoint: RouteEndpoint? = null,
  @Json(name = "ki")
  val clientKeepAliveInSec: Long? = null,
  @Json(name = "cs")
  val callSettings: CallSettings? = null
)

/*
 * A routing address with JSON keys pid, cid and sid, all optional and defaulting to null. Equality
 * and hashCode both use only userId and connectionId, so endpoints that differ only in serverId
 * compare equal and hash alike.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects

@JsonClass(generateAdapter = true)
data class RouteEndpoint(
  @Json(name = "pid") val userId: String? = null,
  @Json(name = "cid") val connectionId: String? = null,
  @Json(name = "sid") val serverId: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is RouteEndpoint) return false
    return userId == other.userId && connectionId == other.connectionId
  }

  override fun hashCode(): Int {
    return Objects.hash(userId, connectionId)
  }
}

/*
 * A signaling request that invites a peer into a call. Its optional routing endpoints are kept
 * private and exposed read-only as source and destination.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
public data class CallInviteRequest(
  override val id: Int,
  public val body: CallInviteRequestBody,
  override val typ: MessageType,
  override val knd: MessageKind,
  private val src: RouteEndpoint?,
  private val dst: RouteEndpoint?,
) : SignalingMessage, MayContainSource {
  /**
   * Satisfies MayContainSource, and is null when no source endpoint was given.
   */
  override val source: RouteEndpoint? get() = src
  public val destination: RouteEndpoint? get() = dst
}

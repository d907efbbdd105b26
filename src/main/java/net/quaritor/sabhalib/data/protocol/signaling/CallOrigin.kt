package net.quaritor.sabhalib.data.protocol.signaling

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

/** Holds the call ID and the source [RouteEndpoint] for a call. */
public data class CallOrigin(
  internal val callId: String,
  internal val src: RouteEndpoint
)

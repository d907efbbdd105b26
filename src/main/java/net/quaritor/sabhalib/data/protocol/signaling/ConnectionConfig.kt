package net.quaritor.sabhalib.data.protocol.signaling

import net.quaritor.sabhalib.data.protocol.messages.CallSettings
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

/**
 * Settings for a signaling connection; callSettings may be null.
 */
public data class ConnectionConfig(
  /** The endpoint that identifies the current device. */
  internal val localEndPoint: RouteEndpoint,
  /** The client keep-alive interval in seconds. */
  internal val clientKeepAliveInSec: Long,
  /** Call setting configuration parameters. */
  internal val callSettings: CallSettings?
)

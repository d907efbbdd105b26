/*
 * Data-class key whose equality and hash combine call id and endpoint.
 */
package peer.call

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

data class PeerCallInfoKey(val callId: String, val user: RouteEndpoint)

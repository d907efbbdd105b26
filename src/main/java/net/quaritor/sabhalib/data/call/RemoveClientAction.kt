package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import peer.call.PeerConnectionEvents

/**
 * Call action representing the removal of a [PeerConnectionEvents] and its associated remote peer.
 *
 * @property client The peer connection client to remove.
 * @property remotePeer The remote peer endpoint associated with the client.
 */
data class RemoveClientAction(
    val client: PeerConnectionEvents,
    val remotePeer: RouteEndpoint
) : CallAction()

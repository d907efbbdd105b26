package net.quaritor.sabhalib.data.call

import peer.call.PeerConnectionEvents

/**
 * Call action containing a [PeerConnectionEvents] to be added to an active call.
 *
 * @property client The peer connection client to add.
 */
data class AddClientAction(
    val client: PeerConnectionEvents
) : CallAction()

/*
 * Call action carrying only a PeerConnectionManager, with no room info, unlike its outgoing
 * counterpart.
 */
package net.quaritor.sabhalib.data.call

import peer.call.PeerConnectionManager

class PendingIncomingCallAction(
    val peerConnectionManager: PeerConnectionManager
) : CallAction()

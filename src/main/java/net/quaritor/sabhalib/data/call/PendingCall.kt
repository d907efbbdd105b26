/*
 * Abstract base for calls not yet active, passing the PeerConnectionManager straight to
 * ConnectableCall.
 */
package net.quaritor.sabhalib.data.call

import peer.call.PeerConnectionManager

abstract class PendingCall(peerConnectionManager: PeerConnectionManager) : ConnectableCall(peerConnectionManager)

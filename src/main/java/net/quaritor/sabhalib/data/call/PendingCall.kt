package net.quaritor.sabhalib.data.call

import rtc.PeerConnectionManager

/**
 * Shared base for incoming and outgoing calls not yet initialized.
 */
abstract class PendingCall(peerConnectionManager: PeerConnectionManager) : ConnectableCall(peerConnectionManager)

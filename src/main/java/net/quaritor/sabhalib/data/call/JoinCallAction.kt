package net.quaritor.sabhalib.data.call

import app.callstate.PeerCallStore
import peer.call.PeerConnectionManager

/**
 * [CallAction] that represents an intent to join a call using the provided
 * peer connection manager and peer view adapter.
 *
 * @property peerConnectionManager The [PeerConnectionManager] responsible for managing the current call session.
 * @property peerViewAdapter The [PeerCallStore] for the current call session.
 */
class JoinCallAction(
    val peerConnectionManager: PeerConnectionManager,
    val peerViewAdapter: PeerCallStore
) : CallAction()

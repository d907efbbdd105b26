package net.quaritor.sabhalib.data.call

import androidx.annotation.MainThread
import net.quaritor.sabhalib.data.CallContext
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import peer.call.PeerConnectionEvents

/**
 * Represents an active call in which one or more clients are connected.
 *
 * This class manages the clients' lifecycle, including adding, removing, and releasing them.
 * It also handles specific call actions such as toggling audio/video or starting camera capture.
 *
 * @property callContext The context information for the current call.
 * @param from The previous connectable call state (peer connection manager and view adapter).
 */
class ActiveCall(from: ConnectableCall, override val callContext: CallContext) :
    ConnectableCall(
        peerConnectionManager = from.peerConnectionManager,
        peerViewAdapter = from.peerViewAdapter
    ) {

    /**
     * Duplicates are not rejected, and findClient returns the first match in insertion order.
     */
    val clients = mutableListOf<PeerConnectionEvents>()

    /**
     * Adds a new client connection to the call.
     *
     * @param action The action containing the client connection to add.
     */
    @MainThread
    private fun addClient(action: AddClientAction) {
        clients.add(action.client)
    }

    /**
     * Releases all connected clients.
     *
     * Stops each client and clears the clients list.
     * Then closes the media of the peer connection manager.
     */
    @MainThread
    private fun releaseClients() {
        // Every client is stopped before the list is cleared, so no stopped client stays reachable
        // through findClient.
        clients.forEach { it.stop() }
        clients.clear()
        peerConnectionManager.closeMedia()
    }

    /**
     * Removes a client connection based on the specified action.
     *
     * @param action The action containing the client connection to remove.
     */
    @MainThread
    private fun removeClient(action: RemoveClientAction) {
        // Only the first equal entry is removed. The client is stopped even when it was not in the
        // list.
        clients.remove(action.client)
        action.client.stop()
    }

    /**
     * Handles specific call actions such as toggling audio/video, starting camera capture,
     * managing clients, and closing the call.
     *
     * Unsupported actions are forwarded to the base class.
     *
     * @param action The call action to handle.
     * @return The call instance to continue handling.
     */
    @MainThread
    override fun handleAction(action: CallAction): Call {
        // Every branch except CloseCallAction keeps this instance, so the clients list survives
        // all other actions.
        return when (action) {
            is StartCameraCaptureAction -> {
                peerConnectionManager.startVideoCapture()
                this
            }

            is ToggleAudioAction -> {
                peerConnectionManager.toggleAudio()
                this
            }

            is ToggleVideoAction -> {
                peerConnectionManager.toggleVideo()
                this
            }

            is UpgradeToAudioCallAction -> {
                peerConnectionManager.startAudioCapture()
                this
            }

            is AddClientAction -> {
                addClient(action)
                this
            }

            is RemoveClientAction -> {
                removeClient(action)
                this
            }

            is CloseCallAction -> {
                releaseClients()

                // The clients are already stopped and cleared when this state is left for NoCall.
                NoCall
            }

            else -> {
                // Only actions not matched above reach here, where the base logs them as
                // unsupported. Its return value is dropped in favour of this.
                super.handleAction(action)
                this
            }
        }
    }

    /**
     * Searches for a client connection associated with the specified remote peer.
     *
     * @param peer The remote route endpoint to match.
     * @return The matching client event listener, or `null` if none is found.
     */
    @MainThread
    fun findClient(peer: RouteEndpoint): PeerConnectionEvents? {
        // Matching is delegated to each client's isRouteAllowed with this call's callId, and the
        // first client that accepts the peer wins.
        return clients.firstOrNull { it.isRouteAllowed(callId, peer) }
    }

    /**
     * Checks whether a client exists for the specified remote peer.
     *
     * @param peer The remote route endpoint to check.
     * @return `true` if a matching client exists, otherwise `false`.
     */
    @MainThread
    fun hasClient(peer: RouteEndpoint): Boolean {
        return findClient(peer) != null
    }
}

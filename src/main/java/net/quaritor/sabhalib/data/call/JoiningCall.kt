package net.quaritor.sabhalib.data.call

import androidx.annotation.MainThread
import app.callstate.PeerCallStore
import net.quaritor.sabhalib.data.CallContext
import peer.call.PeerConnectionManager

/**
 * Represents a call that is in the process of joining.
 *
 * This class extends [ConnectableCall] and is responsible for handling actions
 * specific to the call-joining state, such as initializing the call.
 *
 * @property callContext The context information for the current call.
 * @param peerConnectionManager The manager for the peer connection session.
 * @param peerViewAdapter Provides access to the UI-facing adapter for peers.
 */
class JoiningCall(
    override val callContext: CallContext,
    peerConnectionManager: PeerConnectionManager,
    peerViewAdapter: PeerCallStore
) : ConnectableCall(
    peerConnectionManager = peerConnectionManager,
    peerViewAdapter = peerViewAdapter
) {

    /**
     * Handles call actions specific to the joining-call state.
     *
     * If the action is [InitializeCallAction], completes the call context's established
     * time and transitions to an [ActiveCall].
     *
     * Otherwise, delegates handling to the base class.
     *
     * @param action The call action to process.
     * @return The resulting call state.
     */
    @MainThread
    override fun handleAction(action: CallAction): Call {
        return when (action) {
            is InitializeCallAction -> {
                // This completes before the transition, so awaiters of the established time
                // resume. A null or non-positive time leaves it pending.
                callContext.completeEstablishedTime(action.establishedTimeMillis)

                // The ActiveCall reuses this state's manager, store and the same CallContext, so
                // the established-time deferred carries over.
                ActiveCall(from = this, callContext = callContext)
            }

            else -> super.handleAction(action)
        }
    }
}

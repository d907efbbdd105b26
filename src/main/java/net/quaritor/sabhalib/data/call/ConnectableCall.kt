package net.quaritor.sabhalib.data.call

import androidx.annotation.MainThread
import app.callstate.PeerCallStore
import peer.call.PeerConnectionManager

/**
 * Base class for a call that can establish a connection with peers.
 *
 * This class stores the calls components
 * and provides default handling for specific [CallAction]s such as closing the call.
 * Unsupported actions are delegated to [handleUnsupportedAction], which can be overridden to provide
 * alternative behavior.
 *
 * @property peerConnectionManager Holds the [PeerConnectionManager] instance for the current session.
 * @property peerViewAdapter Holds the [PeerCallStore] instance for the current session.
 */
sealed class ConnectableCall(
    val peerConnectionManager: PeerConnectionManager,
    val peerViewAdapter: PeerCallStore
) : BusyCall {

    override val roomId get() = callContext.roomId

    override val callId get() = callContext.callId

    /**
     * This replaces the cast-based default in Call. A ConnectableCall always has a context, so
     * this is never null.
     */
    override val roomIdIfBusy get() = callContext.roomId

    override val name: String get() = this::class.java.simpleName

    /**
     * Handles common call actions such as closing the call.
     *
     * For unsupported actions, delegates to [handleUnsupportedAction] and stays in this state.
     *
     * @param action The call action to process.
     * @return The resulting call state.
     */
    @MainThread
    override fun handleAction(action: CallAction): Call {
        // CloseCallAction is the only action handled here. Subclasses fall through to this for
        // anything they do not match.
        return when (action) {
            is CloseCallAction -> {
                // The manager is acted on before returning NoCall, since NoCall keeps no reference
                // to it.
                peerConnectionManager.closeMedia()

                NoCall
            }
            else -> {
                // Whatever an override of handleUnsupportedAction returns is ignored, and this
                // state is kept.
                handleUnsupportedAction(action)
                this
            }
        }
    }

    /**
     * Handles call actions that are not explicitly supported.
     *
     * By default, logs a debug message and returns `this` call state.
     * Subclasses can override to provide specialized behavior.
     *
     * @param action The unsupported call action.
     * @return The current call state, typically [this].
     */
    @MainThread
    override fun handleUnsupportedAction(action: CallAction): Call {
        Call.logger.debug { "This type of call $name does not support the action ${action.name}" }

        return this
    }
}

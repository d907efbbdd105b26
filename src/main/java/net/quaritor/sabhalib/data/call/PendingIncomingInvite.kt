package net.quaritor.sabhalib.data.call

import androidx.annotation.MainThread
import net.quaritor.sabhalib.data.CallContext

/**
 * Represents a busy call that has a pending incoming invite.
 *
 * This class indicates that a call is waiting to be answered. It provides
 * default handling for incoming call actions such as joining or closing a call.
 *
 * @property callContext The context information for the call.
 */
class PendingIncomingInvite(override val callContext: CallContext) : BusyCall {

    override val roomId get() = callContext.roomId

    override val callId get() = callContext.callId

    override val roomIdIfBusy get() = callContext.roomId

    override val name: String get() = this::class.java.simpleName

    /**
     * Handles call actions for pending incoming invites.
     *
     * Supported actions:
     * - [JoinCallAction]: transitions to [JoiningCall].
     * - [CloseCallAction]: transitions to [NoCall].
     *
     * Unsupported actions are delegated to [handleUnsupportedAction].
     *
     * @param action The call action to handle.
     * @return The resulting call state.
     */
    @MainThread
    override fun handleAction(action: CallAction): Call {
        // This state holds no peer connection manager yet, so CloseCallAction returns NoCall with
        // nothing to release.
        return when (action) {
            is JoinCallAction -> {
                // The manager and store arrive with the join action, while the CallContext from
                // the invite is kept.
                JoiningCall(
                    callContext = callContext,
                    peerConnectionManager = action.peerConnectionManager,
                    peerViewAdapter = action.peerViewAdapter
                )
            }
            is CloseCallAction -> NoCall
            else -> handleUnsupportedAction(action)
        }
    }

    /**
     * Handles call actions that are not explicitly supported in this state.
     *
     * Logs a debug message and returns the current state.
     *
     * @param action The unsupported call action.
     * @return The resulting call state, typically the current instance.
     */
    @MainThread
    override fun handleUnsupportedAction(action: CallAction): Call {
        // An InitializeCallAction arriving before a join is dropped here, not queued.
        Call.logger.debug { "This type of call $name does not support the action ${action.name}" }

        return this
    }
}

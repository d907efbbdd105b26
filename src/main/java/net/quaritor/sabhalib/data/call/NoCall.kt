package net.quaritor.sabhalib.data.call

/**
 * Represents the state when no call is currently active.
 *
 * This object implements [Call] and provides default behavior:
 * - It does not have an associated room identifier (`roomIdIfBusy` is `null`).
 * - Incoming actions are ignored by default, except [PendingIncomingInviteAction],
 *   which transitions the state to [PendingIncomingInvite].
 */
object NoCall : Call {

    override val name: String get() = this::class.java.simpleName

    /**
     * This matches the default for non-busy states, and NoCall never reports a room.
     */
    override val roomIdIfBusy: RoomId? = null

    /**
     * Handles a call action and produces the next call state.
     *
     * - If the action is [PendingIncomingInviteAction], transitions to
     *   [PendingIncomingInvite] using the provided [CallContext].
     * - Otherwise, the action is ignored and [handleUnsupportedAction]
     *   is invoked.
     *
     * @param action The action to process.
     * @return The resulting [Call]. By default, returns a [PendingIncomingInvite]
     *         for [PendingIncomingInviteAction], or the current [NoCall] otherwise.
     */
    override fun handleAction(action: CallAction): Call {
        // Only PendingIncomingInviteAction leaves this state. CloseCallAction, JoinCallAction and
        // all other actions are logged and ignored.
        return when (action) {
            is PendingIncomingInviteAction -> {
                // The invite's CallContext becomes the context of every later state in this call.
                PendingIncomingInvite(action.callContext)
            }
            else -> {
                handleUnsupportedAction(action)
            }
        }
    }

    /**
     * Handles call actions that are not explicitly supported in the [NoCall] state.
     *
     * Logs a debug message and returns this instance.
     *
     * @param action The unsupported call action.
     * @return The resulting [Call], typically the current instance.
     */
    override fun handleUnsupportedAction(action: CallAction): Call {
        // This uses the same log text as the Call default, so unsupported actions read alike in
        // every state.
        Call.logger.debug { "This type of call $name does not support the action ${action.name}" }
        
        return this
    }
}

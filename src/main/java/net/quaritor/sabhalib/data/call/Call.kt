package net.quaritor.sabhalib.data.call

import mu.KLogging
import net.quaritor.sabhalib.data.Nameable

/**
 * Represents a call FSM and defines the contract for handling different call actions.
 *
 * Implementations of this interface define how a call behaves in different states,
 * such as idle, pending invitation, joining, or active.
 */
sealed interface Call : Nameable {

    /**
     * Returns the current room identifier if a call is ongoing, or `null` otherwise.
     */
    val roomIdIfBusy: RoomId?
        get() = (this as? BusyCall)?.roomId

    /**
     * Handles a call action and returns the resulting call state.
     *
     * @param action The call action to process.
     * @return The updated call state.
     */
    fun handleAction(action: CallAction): Call

    /**
     * Handles call actions that are not supported in the current state.
     *
     * Logs a debug message and returns this call state.
     *
     * @param action The unsupported call action.
     * @return The current call state.
     */
    fun handleUnsupportedAction(action: CallAction): Call {
        // The message is built lazily inside the lambda from the Nameable names of this state and
        // of the action.
        logger.debug { "This type of call $name does not support the action ${action.name}" }

        // An unsupported action never changes the state.
        return this
    }

    /**
     * Companion object providing the logger for call states.
     */
    companion object: KLogging()
}

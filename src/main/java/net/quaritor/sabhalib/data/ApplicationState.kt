package net.quaritor.sabhalib.data

/**
 * The application's state: disabled, or enabled with the signaling connection off or on.
 */
interface ApplicationState : Nameable

object ApplicationDisabled : ApplicationState

object ConnectionDisabled : ApplicationState

object ConnectionEnabled : ApplicationState

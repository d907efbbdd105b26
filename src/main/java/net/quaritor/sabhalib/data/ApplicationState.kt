package net.quaritor.sabhalib.data

/**
 * The application's state: disabled, or enabled with the signaling connection off or on.
 */
interface ApplicationState : Nameable

object ApplicationDisabled : ApplicationState

/** The application is enabled, with the signaling connection off or on. */
interface ApplicationAvailable : ApplicationState

object ConnectionDisabled : ApplicationAvailable

object ConnectionEnabled : ApplicationAvailable

package app.util2

/**
 * Asks the signaling side to drop its transport so that a new one is set up.
 */
object ReconnectEvent

package net.quaritor.sabhalib.data.call

/**
 * Represents an [CallAction] to initialize the call state and specify the established time.
 *
 * @param establishedTimeMillis The timestamp in milliseconds when the call was established, or null if unknown.
 */
data class InitializeCallAction(val establishedTimeMillis: Millis?) : CallAction()

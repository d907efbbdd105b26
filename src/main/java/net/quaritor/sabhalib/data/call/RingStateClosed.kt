package net.quaritor.sabhalib.data.call

/**
 * Represents a closed state for a ring in progress.
 *
 * This state indicates that the ringing process has concluded or been canceled and no further action
 * is required. The state is uniquely identified by the [callId] parameter.
 *
 * @property callId The pending call ID.
 */
data class RingStateClosed(val callId: CallId) : RingStateNotPending

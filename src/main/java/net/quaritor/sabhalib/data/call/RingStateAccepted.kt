package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.MediaSetup

/**
 * Represents an accepted call ring state.
 *
 * This state is used when the local user accepts a call invite.
 *
 * @property callId The pending call ID.
 * @property mediaSetup Contains local media capabilities.
 * @property foregroundServiceFlags The foreground service flags for this state.
 */
data class RingStateAccepted(
    val callId: CallId,
    val mediaSetup: MediaSetup,
    val foregroundServiceFlags: Int
) : RingStateFlags {
    override val flags: Int
        get() = foregroundServiceFlags
}

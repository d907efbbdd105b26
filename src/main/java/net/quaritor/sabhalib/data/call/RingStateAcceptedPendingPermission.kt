package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.data.MediaSetup

/**
 * Represents a pending ring state where the local user has accepted
 * and is waiting for necessary permissions before proceeding.
 *
 * @property callId The pending call ID.
 * @property mediaSetup Contains local media capabilities.
 */
data class RingStateAcceptedPendingPermission(
    override val callId: CallId,
    val mediaSetup: MediaSetup
) : RingStatePending

/*
 * Describes a call that is ringing and still pending, with its invite options and its timeout in
 * milliseconds.
 */
package net.quaritor.sabhalib.data.call

import net.quaritor.sabhalib.signaling.protocol.CallMode

data class RingStateRinging(
    override val callId: String,
    val allowVideo: Boolean,
    val silentInvite: Boolean,
    val callMode: CallMode,
    val callTimeoutMillis: Long,
) : RingStatePending

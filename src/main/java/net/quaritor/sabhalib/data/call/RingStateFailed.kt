/*
 * Records a call that failed, together with the reason it was rejected.
 */
package net.quaritor.sabhalib.data.call

data class RingStateFailed(
    val callId: String,
    val rejectReason: CallRejectedReason,
) : RingStateNotPending

package net.quaritor.sabhalib.data.call

/**
 * Pending branch of RingState. Each implementation supplies the id of the pending call.
 */
interface RingStatePending : RingState {

    val callId: String

}

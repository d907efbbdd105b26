package net.quaritor.sabhalib.data.call

/**
 * Ring state that is not pending and also carries an int of flags.
 */
sealed interface RingStateFlags : RingStateNotPending {

    val flags: Int

}

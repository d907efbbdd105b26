package net.quaritor.sabhalib.data.call;

/**
 * Ring state that is not pending and also carries an int of flags.
 */
public interface RingStateFlags extends RingStateNotPending {

    int getFlags();

}

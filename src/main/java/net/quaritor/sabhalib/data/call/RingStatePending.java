package net.quaritor.sabhalib.data.call;

/**
 * Pending branch of RingState. Each implementation supplies a pending label.
 */
public interface RingStatePending extends RingState {

    String getPendingLabel();

}

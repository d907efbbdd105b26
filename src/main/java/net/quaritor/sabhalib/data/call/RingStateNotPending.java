/*
 * Narrower marker interface for ring states, implemented here by the NotRinging singleton.
 */
package net.quaritor.sabhalib.data.call;

public interface RingStateNotPending extends RingState {
}

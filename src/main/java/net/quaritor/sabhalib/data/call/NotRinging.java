/*
 * Stateless ring state singleton, so callers can compare it by identity with INSTANCE.
 */
package net.quaritor.sabhalib.data.call;

public final class NotRinging implements RingStateNotPending {
    private NotRinging() {}

    public static final NotRinging INSTANCE = new NotRinging();
}

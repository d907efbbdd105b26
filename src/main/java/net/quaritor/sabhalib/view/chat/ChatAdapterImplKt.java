package net.quaritor.sabhalib.view.chat;

/**
 * Holds only a constant and has no instance members.
 */
public final class ChatAdapterImplKt {
    /**
     * Duration after which typing user is removed
     */
    public static final long TYPING_USER_REMOVE_DELAY = 5000L;
}

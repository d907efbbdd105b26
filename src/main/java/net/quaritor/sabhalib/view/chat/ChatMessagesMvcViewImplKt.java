package net.quaritor.sabhalib.view.chat;

public final class ChatMessagesMvcViewImplKt {
    /**
     * Upper bound on chat input length used by the chat messages view.
     */
    public static final int MAX_CHAT_INPUT_LENGTH = 4000;

    /**
     * Duration between typing notifications
     */
    public static final long TYPING_NOTIFICATION_DELAY = 4000L;
}

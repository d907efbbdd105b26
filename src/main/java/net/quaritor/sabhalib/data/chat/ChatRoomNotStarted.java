package net.quaritor.sabhalib.data.chat;

/**
 * Inactive room state. INSTANCE is the only instance, so identity comparison works.
 */
public final class ChatRoomNotStarted implements InactiveChatRoom {
    private ChatRoomNotStarted() {}

    public static final ChatRoomNotStarted INSTANCE = new ChatRoomNotStarted();
}

package net.quaritor.sabhalib.data.chat;

/**
 * Singleton state, which isPendingOrRecovering detects with instanceof.
 */
public final class RecoveringChatRoom implements ChatRoomState {
    private RecoveringChatRoom() {}

    public static final RecoveringChatRoom INSTANCE = new RecoveringChatRoom();
}

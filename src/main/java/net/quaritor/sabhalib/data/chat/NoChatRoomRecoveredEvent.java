package net.quaritor.sabhalib.data.chat;

/**
 * Stateless event. The private constructor makes INSTANCE the only value.
 */
public final class NoChatRoomRecoveredEvent extends ChatEvent {
    private NoChatRoomRecoveredEvent() {}

    public static final NoChatRoomRecoveredEvent INSTANCE = new NoChatRoomRecoveredEvent();
}

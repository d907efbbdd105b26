package chat;

import java.util.Set;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import continuation.e_2;

import net.quaritor.sabhalib.aidlproxy.SabhaChatServiceObserverProxy;
import net.quaritor.sabhalib.data.chat.ActiveChatRoom;
import net.quaritor.sabhalib.data.chat.TypingNotificationBody;

public interface ChatServiceApi {
    /**
     * A StateFlow always holds a value, so collectors get the current state at once.
     */
    StateFlow connectionState();
    StateFlow unreadCount();

    void registerObserver(SabhaChatServiceObserverProxy observer);
    void unregisterObserver(SabhaChatServiceObserverProxy observer);

    void sendMessage(
            String recipientId,
            String requestId,
            String message,
            long timestamp
    );

    void sendTyping(TypingNotificationBody typing);

    /**
     * Returns Object and takes e_2 last, so callers cast the result. The timestamp here is a
     * String, unlike the long in sendMessage.
     */
    Object joinRoom(ActiveChatRoom joinRequest,
                    String timestamp,
                    int offset,
                    boolean isPresentation,
                    e_2 continuation);

    Object fetchHistory(
            String sessionId,
            e_2 continuation
    );

    void setBlockedUsers(Set blockedUsers);

    void disconnect();

    Flow messageFlow();
    Flow typingFlow();
    Flow notifications();
}

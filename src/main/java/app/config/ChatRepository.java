package app.config;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.view.chat.viewmodel.ChatInputCache;

/**
 * The Flow and StateFlow returns are raw types; implementations decide their element types.
 */
public interface ChatRepository {
    Flow getMessages();

    Flow getSupportConversations();

    ChatInputCache getChatInputCache();

    StateFlow getConnectionState();

    Integer getRoomId(String key);

    Flow getChatRooms();

    ChatSettings getChatSettings();

    Flow getChatRoom(Integer roomId);

    Flow getUpdates();
}

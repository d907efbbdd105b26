package app.config;

import java.util.List;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.aidl.SabhaChatConfiguration;
import net.quaritor.sabhalib.config.AttachmentConfig;
import net.quaritor.sabhalib.data.support.SupportQueue;
import net.quaritor.sabhalib.view.chat.viewmodel.ChatInputCache;

/**
 * The configuration the hosting app gives: chat configuration, status text, support queues and
 * their channels, attachment settings.
 */
public interface ChatRepository {
    Flow<SabhaChatConfiguration> observeMessages();

    Flow<String> observeUnread();

    ChatInputCache getInputCache();

    StateFlow<AttachmentConfig> getConnectionState();

    Integer resolveRoomId(String roomId);

    Flow<ChatSettings> observeSupportQueue();

    ChatSettings getSettings();

    Flow<Integer> observeRoom(Integer queueId);

    Flow<List<SupportQueue>> observeTyping();
}

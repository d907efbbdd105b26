package app.config;

import java.util.List;

import net.quaritor.sabhalib.aidl.SabhaChatConfiguration;
import net.quaritor.sabhalib.view.chat.viewmodel.ChatInputCache;

/**
 * Callback interface for chat state. onSupportQueueList receives a raw List.
 */
public interface ChatListener {
    void setChatInputCache(ChatInputCache chatInputCache);

    void setRoomId(String key, int roomId);

    void setChatConfiguration(SabhaChatConfiguration sabhaChatConfiguration);

    void onSupportQueueList(List list);

    void onError(String message);
}

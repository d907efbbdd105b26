package app.config;

import java.util.List;

import net.quaritor.sabhalib.aidl.SabhaChatConfiguration;
import net.quaritor.sabhalib.view.chat.viewmodel.ChatInputCache;

/**
 * Callback interface for chat state. onSupportQueueList receives the queue lists as JSON strings.
 */
public interface ChatListener {
    void onInputCacheChanged(ChatInputCache chatInputCache);

    void onStatusChanged(String roomId, int channel);

    void onConfigChanged(SabhaChatConfiguration sabhaChatConfiguration);

    void onSupportQueueList(List<String> list);

    void onError(String message);
}

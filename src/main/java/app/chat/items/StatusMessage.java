package app.chat.items;

import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel;

/**
 * A message item that also carries a status model.
 */
public interface StatusMessage extends MessageItem {
    ChatMessageStatusModel getStatus();
}

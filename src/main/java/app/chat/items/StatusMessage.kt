package app.chat.items

import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel

/**
 * A message item that also carries a status model.
 */
interface StatusMessage : MessageItem {
    val status: ChatMessageStatusModel
}

package app.chat.items

import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel

/**
 * An outgoing message with a status per recipient. The chat list edits the map in place as
 * recipients come and go.
 */
interface ReactiveMessage : MessageItem {
    val statuses: MutableMap<String, ChatMessageStatusModel>
}

/*
 * Picks the incoming attachment items out of each emitted message list and pushes them, one by one
 * and in list order, into the adapter's incoming-message stream.
 */
package net.quaritor.sabhalib.view.chat

import app.chat.items.IncomingAttachmentItem
import app.chat.items.MessageItem
import kotlinx.coroutines.flow.FlowCollector

internal class AttachmentMessageCollector(private val adapter: ChatAdapterImpl) : FlowCollector<List<MessageItem>> {

    override suspend fun emit(value: List<MessageItem>) {
        // Items of any other type are dropped, so an empty list, or one without attachments, emits
        // nothing.
        value.filterIsInstance<IncomingAttachmentItem>().forEach { attachmentItem ->
            adapter._incomingMessages.emit(attachmentItem)
        }
    }
}

/*
 * Switches a collector onto the attachment stream that the adapter's attachment manager gives for
 * one room.
 */
package net.quaritor.sabhalib.view.chat

import app.chat.items.MessageItem
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal class RoomAttachmentsTransform(private val adapter: ChatAdapterImpl) {

    suspend fun invoke(collector: FlowCollector<List<MessageItem>>, roomId: String?) {
        // A null room ID becomes an empty flow, so invoke returns without emitting anything.
        val source = roomId?.let { adapter.attachmentManager.observeRoomAttachments(it) } ?: emptyFlow()
        // emitAll keeps suspending until the source flow completes.
        collector.emitAll(source)
    }
}

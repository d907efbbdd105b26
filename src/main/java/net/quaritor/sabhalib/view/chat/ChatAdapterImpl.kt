/*
 * Filters and reshapes chat flows and keeps a per-room record of which users are typing.
 * TextItemFlow passes on only IncomingTextItem values, and LocalUserRoomUsersFlow removes the
 * local user's id from each set it emits. TypingCollector adds a sender's name to the room's
 * typing map and replaces that sender's removal job. TypingRemovalCollector cancels the job and
 * removes the sender when a text item arrives. Both collectors take the current map with first(),
 * change it in place and emit it again.
 */
package net.quaritor.sabhalib.view.chat

import app.chat.items.IncomingTextItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import net.quaritor.sabhalib.data.chat.TypingNotificationBody

private class TextItemFlow(
    private val upstream: Flow<*>
) : Flow<IncomingTextItem> {
    override suspend fun collect(collector: FlowCollector<IncomingTextItem>) {
        upstream.collect { item ->
            if (item is IncomingTextItem) {
                collector.emit(item)
            }
        }
    }
}

internal class LocalUserRoomUsersFlow(
    private val upstream: Flow<Set<String>>,
    private val localUserId: String
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // For example, {a, local, b} becomes {a, b}, and a set without the local id is emitted
        // unchanged.
        upstream.collect { userIds ->
            collector.emit(
                userIds
                    .minus(localUserId)
            )
        }
    }
}

private class TypingRemovalCollector(
    private val adapter: ChatAdapterImpl
) : FlowCollector<IncomingTextItem> {
    override suspend fun emit(value: IncomingTextItem) {
        val roomId = value.id
        val src = value.userId
        // The sender's pending removal job is cancelled as soon as their message arrives.
        adapter.typingUserRemoveJobs.remove(src)?.cancel()
        adapter.typingUserFlows[roomId]?.also { flow ->
            val currentValue = flow.first()
            currentValue.remove(src)
            flow.tryEmit(currentValue)
        }
    }
}

private class TypingCollector(
    private val adapter: ChatAdapterImpl
) : FlowCollector<TypingNotificationBody> {
    override suspend fun emit(value: TypingNotificationBody) {
        val roomId = value.roomId
        val src = value.src
        // A notification for a room with no entry in typingUserFlows is ignored.
        val mutableFlow = adapter.typingUserFlows[roomId]
        if (mutableFlow != null) {
            val currentValue = mutableFlow.first()
            val srcName = adapter.userManager.getUser(src).name
            currentValue[src] = srcName
            mutableFlow.tryEmit(currentValue)
            // An earlier job is cancelled before the new one is stored, so each sender has at most
            // one job in the map.
            adapter.typingUserRemoveJobs.remove(src)?.cancel()
            adapter.typingUserRemoveJobs[src] = adapter.createTypingUserRemoveJob(roomId, src)
        }
    }
}

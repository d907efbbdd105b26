package notification

import app.chat.items.MessageItem
import app.chat.items.StatusMessage
import app.chat.unread.AckHandler
import app.util2.DispatcherProvider
import chat.ChatServiceApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unread.UnreadTracker
import net.quaritor.sabhalib.view.chat.ChatAdapter
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead

/**
 * Counts the incoming messages that are not read yet, per room, and sends the read mark of each
 * shown message once.
 */
class AckHandlerImpl(
    private val chatManager: ChatServiceApi,
    chatAdapter: ChatAdapter,
    dispatchers: DispatcherProvider
) : AckHandler, UnreadTracker {

    private val scope = CoroutineScope(dispatchers.defaultDispatcher() + SupervisorJob())

    /** Unread message ids by room id. */
    private val unread = MutableStateFlow<Map<String, Set<String>>>(emptyMap())
    private val acknowledged = mutableSetOf<String>()

    init {
        scope.launch {
            chatAdapter.incomingMessages.collect { message ->
                if (message.status != ChatMessageRead && synchronized(acknowledged) { message.id !in acknowledged }) {
                    unread.update { it + (message.roomId to it[message.roomId].orEmpty() + message.id) }
                }
            }
        }
    }

    override fun acknowledge(messages: List<MessageItem>) {
        val toRead = synchronized(acknowledged) {
            messages.filterIsInstance<StatusMessage>()
                .filter { it.status != ChatMessageRead && acknowledged.add(it.id) }
        }
        if (toRead.isEmpty()) return
        unread.update { rooms ->
            rooms.mapValues { (_, ids) -> ids - toRead.map { it.id }.toSet() }
        }
        chatManager.setBlockedUsers(toRead.map { it.id }.toSet())
    }

    override fun observeAcks(roomId: String): Flow<Int> =
        unread.map { it[roomId].orEmpty().size }.distinctUntilChanged()
}

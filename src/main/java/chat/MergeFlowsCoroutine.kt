/*
 * Merges the failure, reply and error event flows into one and hands every event to a single
 * ChatEventDispatcher; run suspends until all three flows complete.
 */
package chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge
import net.quaritor.sabhalib.data.chat.ChatEvent

class MergeFlowsCoroutine(
    private val failures: Flow<ChatEvent.ChatFailureTriggered>,
    private val replies: Flow<ChatEvent.ChatMessageReplyReceived>,
    private val errors: Flow<ChatEvent.ChatErrorNotification>,
    private val chatRoomManager: ChatRoomManager
) {

    suspend fun run() {
        merge(failures, replies, errors).collect(ChatEventDispatcher(chatRoomManager))
    }
}

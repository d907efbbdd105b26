/*
 * Logs each typing notification at debug level and then passes it on, unchanged, to the chat room
 * manager's mutableSignals.
 */
package chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.TypingNotificationBody

internal class TypingCollector(private val chatRoomManager: ChatRoomManager):
    FlowCollector<TypingNotificationBody> {
    override suspend fun emit(value: TypingNotificationBody) {
        ChatRoomManager.logger.debug { "typing notification: $value" }
        chatRoomManager.mutableSignals.emit(value)
    }
}

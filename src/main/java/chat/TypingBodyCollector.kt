/*
 * Lets a collector of typing notification bodies collect raw typing events, passing on only each
 * event's body.
 */
package chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent

class TypingBodyCollector(
    private val collector: FlowCollector<TypingNotificationBody>
): FlowCollector<ChatTypingEvent> {
    override suspend fun emit(value: ChatTypingEvent) {
        collector.emit(value.body)
    }
}

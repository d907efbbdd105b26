/*
 * Exposes a flow of typing events as a flow of their bodies: each collect call collects the source
 * flow through a new TypingBodyCollector that wraps the caller's collector.
 */
package chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent

class TypingEventFlow(
    private val flow: Flow<ChatTypingEvent>
): Flow<TypingNotificationBody>
{
    override suspend fun collect(collector: FlowCollector<TypingNotificationBody>) {
        flow.collect(TypingBodyCollector(collector))
    }
}

/*
 * Turns a stream of nullable active rooms into a non-null one, because ActiveRoomFilterCollector
 * drops each upstream null during collection.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

class ActiveRoomFlow(private val upstream: Flow<ActiveChatRoom?>) : Flow<ActiveChatRoom> {
    override suspend fun collect(collector: FlowCollector<ActiveChatRoom>) {
        upstream.collect(ActiveRoomFilterCollector(collector))
    }
}

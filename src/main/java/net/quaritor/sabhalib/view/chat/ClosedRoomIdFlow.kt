/*
 * Turns a stream of closed rooms into a stream of their room IDs by collecting upstream through
 * ClosedRoomIdCollector.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ClosedChatRoom

class ClosedRoomIdFlow(private val upstream: Flow<ClosedChatRoom>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(ClosedRoomIdCollector(collector))
    }
}

/*
 * Re-emits upstream closed rooms through ClosedRoomFilterCollector, and since upstream is typed
 * non-null ClosedChatRoom, every value passes the check unchanged.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ClosedChatRoom

class ClosedRoomFlow(private val upstream: Flow<ClosedChatRoom>) : Flow<ClosedChatRoom> {
    override suspend fun collect(collector: FlowCollector<ClosedChatRoom>) {
        upstream.collect(ClosedRoomFilterCollector(collector))
    }
}

/*
 * Maps each emitted room to its roomId, and any value that is not a ClosedChatRoom makes the cast
 * throw.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ClosedChatRoom

class ClosedRoomIdCollector(private val downstream: FlowCollector<String>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        downstream.emit((value as ClosedChatRoom).roomId)
    }
}

/*
 * Passes only ClosedChatRoom values on to the wrapped collector; nulls and values of any other
 * type are dropped.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ClosedChatRoom

class ClosedRoomFilterCollector(private val downstream: FlowCollector<ClosedChatRoom>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ClosedChatRoom) downstream.emit(value)
    }
}

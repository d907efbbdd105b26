/*
 * Forwards only ActiveChatRoom values to the wrapped collector; nulls and values of any other type
 * are dropped.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

class ActiveRoomFilterCollector(private val downstream: FlowCollector<ActiveChatRoom>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ActiveChatRoom) downstream.emit(value)
    }
}

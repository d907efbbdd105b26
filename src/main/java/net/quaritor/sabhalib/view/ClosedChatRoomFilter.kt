/*
 * Forwards to the wrapped collector only values that are ClosedChatRoom instances, and drops every
 * other value, including null.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ClosedChatRoom

internal class ClosedChatRoomFilter(
    private val collector: FlowCollector<ClosedChatRoom>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ClosedChatRoom) collector.emit(value)
    }
}

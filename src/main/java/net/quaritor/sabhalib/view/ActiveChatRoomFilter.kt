/*
 * Forwards to the wrapped collector only values that are ActiveChatRoom instances, and silently
 * drops every other value, including null.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ActiveChatRoom

internal class ActiveChatRoomFilter(
    private val collector: FlowCollector<ActiveChatRoom>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is ActiveChatRoom) collector.emit(value)
    }
}

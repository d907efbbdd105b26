/*
 * Exposes an untyped flow as a flow of ActiveChatRoom by collecting it through
 * ActiveChatRoomFilter, so values of any other type never reach the collector.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ActiveChatRoom

internal class ActiveChatRoomFlow2(private val flow: Flow<Any?>) : Flow<ActiveChatRoom> {
    override suspend fun collect(collector: FlowCollector<ActiveChatRoom>) {
        flow.collect(ActiveChatRoomFilter(collector))
    }
}

/*
 * Exposes an untyped flow as a flow of ClosedChatRoom by collecting it through
 * ClosedChatRoomFilter, which drops values of any other type.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ClosedChatRoom

internal class ClosedChatRoomFlow(
    private val flow: Flow<Any?>
) : Flow<ClosedChatRoom> {

    override suspend fun collect(collector: FlowCollector<ClosedChatRoom>) {
        flow.collect(ClosedChatRoomFilter(collector))
    }
}

/*
 * Wraps an untyped flow so that each collect runs it through ChatRoomMismatchFilter, which casts
 * values to ActiveChatRoom and drops rooms matching the view model's current navigation roomId.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ActiveChatRoom

internal class ChatRoomMismatchFlow(
    private val flow: Flow<Any?>,
    private val viewModel: SupportNavigationViewModel
) : Flow<ActiveChatRoom> {

    override suspend fun collect(collector: FlowCollector<ActiveChatRoom>) {
        flow.collect(ChatRoomMismatchFilter(collector, viewModel))
    }
}

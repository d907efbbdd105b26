/*
 * Passes an ActiveChatRoom downstream only when its roomId differs from the roomId argument of the
 * view model's current navigation event, which is read again on each emit.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.navigation.NavigationEvent

internal class ChatRoomMismatchFilter(
    private val collector: FlowCollector<ActiveChatRoom>,
    private val viewModel: SupportNavigationViewModel
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not an ActiveChatRoom, including null, throws here, so the upstream
        // flow must already hold only rooms.
        value as ActiveChatRoom
        val roomState = viewModel.getNavigationEventState().value as NavigationEvent?
        val roomId = roomState?.args?.getString("roomId", null)
        // Only pass on rooms that are not already the current navigation destination
        val isRoomIdMismatch = value.roomId != roomId

        if (isRoomIdMismatch) {
            collector.emit(value)
        }
    }
}

/*
 * Makes each collected room the adapter's active room, after first resetting that room's
 * typing-user state to an empty map.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

internal class TypingRoomCollector(private val chatAdapter: ChatAdapterImpl) : FlowCollector<ActiveChatRoom> {
    override suspend fun emit(value: ActiveChatRoom) {
        // Reset the room's typing users before it becomes the active room
        chatAdapter.typingUserFlows[value.roomId] = (chatAdapter.typingUserFlows[value.roomId] ?: MutableSharedFlow(replay = 1)).also {
            it.emit(linkedMapOf())
        }
        chatAdapter._roomsFlow.value = value
    }
}

package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector

internal class TypingRoomRemover(private val chatAdapter: ChatAdapterImpl) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        (chatAdapter.typingUserFlows[value]?.emit(linkedMapOf()))
        chatAdapter.typingUserFlows.remove(value)

        // If the removed room is currently active, clear the active room
        if (chatAdapter.roomsFlow.value?.roomId == value) {
            chatAdapter._roomsFlow.value = null
        }
    }
}

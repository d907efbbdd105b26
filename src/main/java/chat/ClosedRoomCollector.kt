/*
 * On every room state update, whatever it holds, sets the manager's room state to a closed room
 * for the id read from its connection state; a null id leaves the state unchanged.
 */
package chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.RoomStateUpdate
import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.chat.roomIdOf

internal class ClosedRoomCollector(
    private val chatRoomManager: ChatRoomManager
) : FlowCollector<RoomStateUpdate> {
    override suspend fun emit(value: RoomStateUpdate) {
        roomIdOf(chatRoomManager.connectionState().value)?.let {
            chatRoomManager.mutableRoomState.value = ClosedChatRoom(it)
        }
    }
}

/*
 * Feeds a collector the user ID sets of a given room, passed through LocalUserRoomUsersFlow.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

internal class RoomUsersTransform() {

    suspend fun invoke(collector: FlowCollector<Set<String>>, room: ActiveChatRoom?) {
        // With no room, a single empty set stands in for the room's state flow.
        val idsFlow = room?.stateFlow ?: flowOf(emptySet<String>())
        // The room name, empty when there is no room, is the second argument.
        collector.emitAll(LocalUserRoomUsersFlow(idsFlow, room?.roomName.orEmpty()))
    }
}

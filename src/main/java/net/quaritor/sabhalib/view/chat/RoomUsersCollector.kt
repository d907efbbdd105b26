/*
 * Stores each resolved user list in the adapter's room-users holder.
 */
package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

internal class RoomUsersCollector(private val adapter: ChatAdapterImpl) :
    FlowCollector<List<ChatUserViewModel>> {

    override suspend fun emit(value: List<ChatUserViewModel>) {
        // Each assignment replaces the previous list and does not merge with it.
        adapter.roomUsersFlow.value = value
    }
}

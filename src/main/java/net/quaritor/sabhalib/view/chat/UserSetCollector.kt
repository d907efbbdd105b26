package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

/**
 * Flow transformation that maps a set of user IDs to [ChatUserViewModel] objects.
 *
 * This collector is an internal helper class used by [net.quaritor.sabhalib.view.chat.RoomUsersFlow].
 *
 * When a new set of user IDs is emitted, the set is resolved via
 * [ChatAdapterImpl.userManager] and the resulting list is emitted downstream.
 *
 * @property downstream The downstream flow collector to forward resolved user data to.
 * @property adapter The adapter instance used to resolve user data.
 *
 * @see LocalUserCollector Another collector in the transformation chain.
 * @see ChatUserViewModel The user data model.
 * @see ChatAdapterImpl.userManager Used to resolve user IDs.
 */
internal class UserSetCollector(
    private val downstream: FlowCollector<List<ChatUserViewModel>>,
    private val adapter: ChatAdapterImpl
) : FlowCollector<Set<String>> {

    /**
     * Resolves user IDs to [ChatUserViewModel] objects and forwards the list
     * downstream.
     *
     * @param value The set of user IDs in the room.
     */
    override suspend fun emit(value: Set<String>) {
        // The whole set is resolved in one suspending call, and upstream stays paused until it
        // returns and the result is emitted.
        val resolved = adapter.userManager.getUsers(value)
        // Whatever getUsers returns is forwarded unchanged, with no filtering or reordering
        // here.
        downstream.emit(resolved)
    }
}

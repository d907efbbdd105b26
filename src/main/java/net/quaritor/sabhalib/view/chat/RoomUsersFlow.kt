package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

/**
 * Flow implementation that maps room state to user information.
 *
 * This flow maps the room state stream (a set of user IDs in the room) to
 * a list of [ChatUserViewModel] objects resolved by the adapter's user manager.
 *
 * When a new set of user IDs is emitted from the flow, the whole set is resolved
 * at once and the resulting list is emitted.
 *
 * @property upstream The flow of room state (user IDs) from which user data is resolved.
 * @property adapter The adapter instance used to resolve user IDs to display data.
 *
 * @see ChatUserViewModel The data model for UI consumption.
 * @see UserSetCollector The collector that performs the resolution.
 * @see ChatAdapterImpl.userManager Used to resolve user IDs to display data.
 */
internal class RoomUsersFlow(
    private val upstream: Flow<Set<String>>,
    private val adapter: ChatAdapterImpl
) :
    Flow<List<ChatUserViewModel>> {

    /**
     * Collects from the upstream room state flow, resolving user IDs to display data.
     *
     * @param collector The downstream collector to receive the resolved user list.
     */
    override suspend fun collect(collector: FlowCollector<List<ChatUserViewModel>>) {
        // Each collection gets its own UserSetCollector. Upstream waits while a set is resolved
        // and passed on, so sets are handled one at a time, in order.
        upstream.collect(UserSetCollector(collector, adapter))
    }
}

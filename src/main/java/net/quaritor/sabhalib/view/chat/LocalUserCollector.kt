package net.quaritor.sabhalib.view.chat

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow transformation that filters out the local user from a set of user IDs.
 *
 * This collector is an internal helper class used by [LocalUserRoomUsersFlow]. It forwards
 * a filtered set (without the local user) to the downstream collector.
 *
 * When a new set of user IDs is emitted:
 * - The local user ID is removed from the set
 * - The filtered set is emitted downstream
 *
 * @property downstream The downstream flow collector to forward filtered user IDs to.
 * @property localUserId The current local user's ID to filter out.
 *
 * @see UserSetCollector Another collector in the transformation chain.
 */
internal class LocalUserCollector(
    private val downstream: FlowCollector<Set<String>>,
    private val localUserId: String
) : FlowCollector<Set<String>> {

    /**
     * Filters the local user from the emitted set and forwards it downstream.
     *
     * @param value The room's current user IDs, potentially including the local user.
     */
    override suspend fun emit(value: Set<String>) {
        // The minus operator builds a new set, so the upstream set is left untouched. With local
        // user "me", {a, b, me} becomes {a, b}. If the local user is absent, the contents are
        // unchanged.
        val filtered = value - localUserId
        downstream.emit(filtered)
    }
}

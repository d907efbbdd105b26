package unread

import kotlinx.coroutines.flow.Flow

/** Unread chat messages as the call screen tracks them. */
interface UnreadTracker {
    /** The number of unread incoming messages of [roomId]. */
    fun observeAcks(roomId: String): Flow<Int>
}

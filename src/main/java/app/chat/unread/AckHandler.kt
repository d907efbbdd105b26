package app.chat.unread

import kotlinx.coroutines.flow.Flow

/** Read acknowledgements of the chat messages of a room. */
interface AckHandler {
    /** The ids of the room's messages as they are acknowledged. */
    fun observeAcks(roomId: String): Flow<String>
}

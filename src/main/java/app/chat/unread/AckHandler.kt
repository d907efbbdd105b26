package app.chat.unread

import app.chat.items.MessageItem
import kotlinx.coroutines.flow.Flow

/**
 * Read marks of the chat: the messages the screens show are acknowledged as read, and the incoming
 * messages of a room not yet read are counted.
 */
interface AckHandler {
    fun acknowledge(messages: List<MessageItem>)

    /** The number of unread incoming messages of [roomId]. */
    fun observeAcks(roomId: String): Flow<Int>
}

/*
 * Describes a sent plain-text message whose statuses are kept in a mutable map keyed by string. It
 * is built field by field or from a ChatMessageBody and a display name, and it is compared, hashed
 * and printed over all seven constructor fields.
 */
package app.chat.items

import java.util.Date
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.toStatusModelMap
import app.chat.view.ItemViewType

class OutgoingTextItem(
    override val date: Date,
    override val text: String,
    override val id: String,
    override val roomId: String,
    override val userId: String,
    override val userName: String,
    override val statuses: MutableMap<String, ChatMessageStatusModel>,
) : ReactiveMessage {

    override val viewType get() = ItemViewType.OUTGOING_TEXT_MESSAGE

    /**
     * Unlike the incoming form it takes no local user id: statuses come straight from the body's
     * messageStatuses, and the timestamp is read as epoch milliseconds.
     */
    constructor(chatMessage: ChatMessageBody, userName: String)
            : this(
        date = Date(chatMessage.timestamp),
        text = chatMessage.content,
        id = chatMessage.messageId,
        roomId = chatMessage.roomId,
        userId = chatMessage.src,
        userName = userName,
        statuses = chatMessage.messageStatuses.toStatusModelMap()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OutgoingTextItem) return false

        if (date != other.date) return false
        if (text != other.text) return false
        if (id != other.id) return false
        if (roomId != other.roomId) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        // Compares the maps by entries, so a status added to either map after creation changes the
        // result.
        if (statuses != other.statuses) return false

        return true
    }

    override fun hashCode(): Int {
        // With the map folded in last, a change to any status alters only the final step's addend.
        var result = date.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + statuses.hashCode()
        return result
    }

    override fun toString(): String =
        "OutgoingTextItem(date=$date, text=$text, id=$id, roomId=$roomId, userId=$userId, " +
            "userName=$userName, statuses=$statuses)"
}

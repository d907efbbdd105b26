/*
 * Describes a received plain-text message with its sender, room and a single status. It can be
 * built field by field or from a ChatMessageBody plus a display name and the local user's id, and
 * it compares by value over all seven fields.
 */
package app.chat.items

import java.util.Date
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.resolveBodyStatusModel
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import app.chat.view.ItemViewType

class IncomingTextItem(
    override val date: Date,
    override val text: String,
    override val id: String,
    override val roomId: String,
    override val userId: String,
    override val userName: String,
    override val status: ChatMessageStatusModel,
) : StatusMessage {

    override val viewType get() = ItemViewType.INCOMING_TEXT_MESSAGE

    /**
     * Date(long) reads the body timestamp as milliseconds since the epoch; the sender id comes
     * from src, and the status is resolved from the body against localUserId.
     */
    constructor(chatMessage: ChatMessageBody, userName: String, localUserId: String)
            : this(
        date = Date(chatMessage.timestamp),
        text = chatMessage.content,
        id = chatMessage.messageId,
        roomId = chatMessage.roomId,
        userId = chatMessage.src,
        userName = userName,
        status = chatMessage.resolveBodyStatusModel(localUserId)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IncomingTextItem) return false

        if (date != other.date) return false
        if (text != other.text) return false
        if (id != other.id) return false
        if (roomId != other.roomId) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked start: with a date hash of 1 and a text hash of 2, the second step gives 31 * 1 +
        // 2 = 33, and each further field is folded in the same way.
        var result = date.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String =
        "IncomingTextItem(date=$date, text=$text, id=$id, roomId=$roomId, userId=$userId, " +
            "userName=$userName, status=$status)"
}

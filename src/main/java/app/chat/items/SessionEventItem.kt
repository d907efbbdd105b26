/*
 * Describes a session event in the chat list, such as a session start, carrying an event type, an
 * icon value and event text alongside the usual message fields. The view type is derived from the
 * event type and the status is fixed, so neither is stored or compared; equality covers the nine
 * constructor fields.
 */
package app.chat.items

import java.util.Date
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.SessionEventType
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageRead
import app.chat.view.ItemViewType

class SessionEventItem(
    override val date: Date,
    override val text: String,
    override val id: String,
    override val roomId: String,
    override val userId: String,
    override val userName: String,
    val eventType: SessionEventType,
    val eventIcon: Int,
    val eventText: String,
) : StatusMessage {

    // A session start gets its own view type; every other event shares one
    override val viewType get() = if (eventType == SessionEventType.SESSION_STARTED) ItemViewType.START_EVENT_MESSAGE else ItemViewType.SESSION_EVENT_MESSAGE
    /**
     * Every event item reports ChatMessageRead, whatever the source body says.
     */
    override val status = ChatMessageRead

    /**
     * The sender id fills both userId and userName, so no display name is looked up; a body
     * without an eventType becomes SESSION_STARTED, so a null type yields START_EVENT_MESSAGE as
     * the view type.
     */
    constructor(chatMessage: ChatMessageBody, eventIcon: Int, eventText: String) : this(
        date = Date(chatMessage.timestamp),
        text = chatMessage.content,
        id = chatMessage.messageId,
        roomId = chatMessage.roomId,
        userId = chatMessage.src,
        userName = chatMessage.src,
        eventType = chatMessage.eventType ?: SessionEventType.SESSION_STARTED,
        eventIcon = eventIcon,
        eventText = eventText
    )

    /**
     * viewType needs no check of its own: it is computed from eventType, which is compared here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionEventItem) return false

        if (date != other.date) return false
        if (text != other.text) return false
        if (id != other.id) return false
        if (roomId != other.roomId) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (eventType != other.eventType) return false
        if (eventIcon != other.eventIcon) return false
        if (eventText != other.eventText) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + eventIcon.hashCode()
        // eventIcon is an Int, so its hash is its own value.
        result = 31 * result + eventText.hashCode()
        return result
    }

    override fun toString(): String =
        "SessionEventItem(date=$date, text=$text, id=$id, roomId=$roomId, userId=$userId, " +
            "userName=$userName, eventType=$eventType, eventIcon=$eventIcon, eventText=$eventText)"
}

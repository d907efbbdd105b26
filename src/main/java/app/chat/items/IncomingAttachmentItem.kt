/*
 * Describes a received message that carries a file: sender, room, text, read status, transfer
 * progress and state, file details and an optional local uri. Instances are compared by value
 * across every constructor field, so any change, even a single progress step, yields an item
 * unequal to the old one.
 */
package app.chat.items

import android.net.Uri
import app.attachment.FileInfo
import app.chat.TransferError
import app.chat.TransferState
import java.util.Date
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import app.chat.view.ItemViewType

class IncomingAttachmentItem(
    override val date: Date,
    override val text: String,
    override val id: String,
    override val roomId: String,
    override val userId: String,
    override val userName: String,
    override val status: ChatMessageStatusModel,
    override val progress: Int,
    override val fileInfo: FileInfo,
    override val uri: Uri?,
    override val state: TransferState,
    override val attachmentError: TransferError,
) : StatusMessage, MediaItem {

    /**
     * The class fixes this value instead of taking it as a constructor argument, so it plays no
     * part in equals, hashCode or toString.
     */
    override val viewType get() = ItemViewType.INCOMING_ATTACHMENT_MESSAGE

    /**
     * Checks identity first, then the exact class via is, then all twelve fields in order,
     * returning false at the first difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IncomingAttachmentItem) return false

        if (date != other.date) return false
        if (text != other.text) return false
        if (id != other.id) return false
        if (roomId != other.roomId) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        if (status != other.status) return false
        if (progress != other.progress) return false
        if (fileInfo != other.fileInfo) return false
        if (uri != other.uri) return false
        if (state != other.state) return false
        if (attachmentError != other.attachmentError) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running result by 31 and adds the next field's hash, letting
        // Int overflow wrap.
        var result = date.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + fileInfo.hashCode()
        // A null uri adds 0, so two items with null uris hash alike, matching equals where null
        // equals null.
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + attachmentError.hashCode()
        return result
    }

    override fun toString(): String =
        "IncomingAttachmentItem(date=$date, text=$text, id=$id, roomId=$roomId, userId=$userId, " +
            "userName=$userName, status=$status, progress=$progress, fileInfo=$fileInfo, uri=$uri, " +
            "state=$state, attachmentError=$attachmentError)"
}

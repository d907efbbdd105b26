/*
 * Describes a sent message that carries a file, holding statuses in a mutable map keyed by string
 * instead of one status, plus transfer progress, state, error, file details and an optional uri.
 * Equality, hashing and the text form all cover the same twelve constructor fields, while the view
 * type is fixed.
 */
package app.chat.items

import android.net.Uri
import app.attachment.FileInfo
import app.chat.TransferError
import app.chat.TransferState
import java.util.Date
import net.quaritor.sabhalib.view.chat.viewmodel.ChatMessageStatusModel
import app.chat.view.ItemViewType

class OutgoingAttachmentItem(
    override val date: Date,
    override val text: String,
    override val id: String,
    override val roomId: String,
    override val userId: String,
    override val userName: String,
    override val statuses: MutableMap<String, ChatMessageStatusModel>,
    override val progress: Int,
    override val fileInfo: FileInfo,
    override val uri: Uri?,
    override val state: TransferState,
    override val attachmentError: TransferError,

    ) : ReactiveMessage, MediaItem {

    override val viewType get() = ItemViewType.OUTGOING_ATTACHMENT_MESSAGE

    override fun equals(other: Any?): Boolean {
        // Returns true early when both references are the same object, skipping the field checks.
        if (this === other) return true
        if (other !is OutgoingAttachmentItem) return false

        if (date != other.date) return false
        if (text != other.text) return false
        if (id != other.id) return false
        if (roomId != other.roomId) return false
        if (userId != other.userId) return false
        if (userName != other.userName) return false
        // Map equality is by entries: distinct map objects with the same keys and values compare
        // equal.
        if (statuses != other.statuses) return false
        if (progress != other.progress) return false
        if (fileInfo != other.fileInfo) return false
        if (uri != other.uri) return false
        if (state != other.state) return false
        if (attachmentError != other.attachmentError) return false

        return true
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + roomId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + userName.hashCode()
        // A map's hash is the sum of its entry hashes, so this result changes whenever an entry is
        // added, removed or replaced.
        result = 31 * result + statuses.hashCode()
        result = 31 * result + progress.hashCode()
        result = 31 * result + fileInfo.hashCode()
        // A null uri adds 0, keeping hashing consistent with equals for items without a uri.
        result = 31 * result + (uri?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        result = 31 * result + attachmentError.hashCode()
        return result
    }

    override fun toString(): String =
        "OutgoingAttachmentItem(date=$date, text=$text, id=$id, roomId=$roomId, userId=$userId, " +
            "userName=$userName, statuses=$statuses, progress=$progress, fileInfo=$fileInfo, uri=$uri, " +
            "state=$state, attachmentError=$attachmentError)"
}

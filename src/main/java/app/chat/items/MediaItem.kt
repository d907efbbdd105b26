package app.chat.items

import android.net.Uri
import app.attachment.FileInfo
import app.chat.TransferError
import app.chat.TransferState

/**
 * A media entry's source file, transfer state, progress and URI.
 */
interface MediaItem : MessageItem {
    val fileInfo: FileInfo

    val attachmentError: TransferError

    val state: TransferState

    val progress: Int

    val uri: Uri?
}

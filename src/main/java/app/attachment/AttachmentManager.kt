package app.attachment

import app.chat.items.MessageItem
import kotlinx.coroutines.flow.Flow

/**
 * Uploads, downloads, cancels, retries and deletes the attachments of the active chat room.
 */
interface AttachmentManager {
    fun emitAction(action: AttachmentEvent)

    fun observeRoomAttachments(roomId: String): Flow<List<MessageItem>>

    /**
     * Queues the files the user picked; the same as emitting the [UploadAction].
     */
    fun upload(action: UploadAction) = emitAction(action)
}

/*
 * Declares the attachment message operations: writes and one-shot lookups are suspend functions,
 * so they must be called from a coroutine, while the observe functions return Flows for a
 * collector to follow. Several members share names with ChatDataSource yet differ in parameters,
 * nullability or return type.
 */
package app.chat

import app.attachment.FileInfo
import app.attachment.FullFileInfo
import app.attachment.UploadAction
import app.attachment.UploadResult
import app.chat.items.MessageItem
import kotlinx.coroutines.flow.Flow
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.OngoingRoom
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEventBody

/**
 * The attachment messages of the message store, as the transfers read and change them.
 */
interface ChatRepository {
    suspend fun uploadFile(roomId: String, fileInfo: FullFileInfo): ChatMessageEntity?

    suspend fun updateProgress(event: FileProgressEventBody)

    suspend fun sendMessage(message: ChatMessageEntity)

    suspend fun updateTransferState(messageId: String, state: TransferState)

    suspend fun changeTransferState(messageId: String, transitionFrom: TransferState, transitionTo: TransferState)

    /**
     * Takes a non-null path and returns Boolean, whereas ChatDataSource.updateAttachmentPath
     * accepts null and returns an Int.
     */
    suspend fun updateAttachmentPath(messageId: String, path: String): Boolean

    /**
     * Returns Boolean, where ChatDataSource.cancelTransfer returns the entity or null.
     */
    suspend fun cancelTransfer(messageId: String): Boolean

    suspend fun deleteMessage(messageId: String)

    suspend fun resendMessage(messageId: String)

    suspend fun deleteTransfers(list: List<ChatMessageEntity>)

    /**
     * outgoing is false unless given.
     */
    suspend fun onAttachmentMessage(message: ChatMessageBody, roomId: String, outgoing: Boolean = false)

    suspend fun joinRoom(uploadAction: UploadAction, fileInfo: FileInfo)

    suspend fun fetchRoom(roomId: String): ChatMessageEntity?

    fun observeRoom(roomId: String): Flow<UploadResult>

    fun observeOngoingRoom(room: OngoingRoom): Flow<List<MessageItem>>

    /**
     * Filters by state and type, unlike ChatDataSource.observeMessages, and emits non-null
     * entities.
     */
    fun observeMessages(roomId: String, state: TransferState, type: MessageType): Flow<ChatMessageEntity>

    suspend fun loadConfig(): List<ChatMessageEntity>

    /**
     * error is null unless given.
     */
    suspend fun clearTransferSession(messageId: String, newState: TransferState, error: TransferError? = null)

    fun observeTransfersByType(roomId: String, state: TransferState, type: MessageType): Flow<ChatMessageEntity>

    /**
     * The first parameter is a roomId here but a filter string in ChatDataSource.observeTransfers.
     */
    fun observeTransfers(roomId: String, state: TransferState): Flow<ChatMessageEntity?>
}

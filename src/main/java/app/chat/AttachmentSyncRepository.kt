/*
 * Keeps attachment messages of a chat in the Room database in step with file transfers and chat
 * bodies, and turns the stored rows into list items. Chat bodies enter through
 * onAttachmentMessage, which sends them to handleOutgoingMessage or handleIncomingMessage by
 * sender. Progress events enter through updateProgress. updateAttachmentPath records the file path
 * of a transfer. The in-memory sets cancelledIds and finishedIds are shared by updateProgress and
 * updateAttachmentPath, so a failure or end that matched no row still takes effect on the next
 * path update. Most read-then-write steps run inside appDatabase.withTransaction, so the read and
 * the dependent write see one state.
 */
package app.chat

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.room.withTransaction
import app.attachment.FileInfo
import app.attachment.FullFileInfo
import app.attachment.PartialFileInfo
import app.attachment.UploadAction
import app.attachment.UploadResult
import app.chat.items.IncomingAttachmentItem
import app.chat.items.MessageItem
import app.chat.items.OutgoingAttachmentItem
import app.chat.users.UserManager
import app.network.TimeSource
import app.util2.FileUtils
import app.util2.MobileControlUris
import app.util2.throttleEmits
import java.util.Date
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody
import net.quaritor.sabhalib.data.chat.OngoingRoom
import net.quaritor.sabhalib.data.chat.mergeStatusMaps
import net.quaritor.sabhalib.data.chat.resolveStatusModel
import net.quaritor.sabhalib.data.chat.toStatusModelMap
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEventBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileTransferStatus
import net.quaritor.sabhalib.database.AppDatabase
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

/**
 * Implements ChatRepository over the sessionDao of appDatabase. userManager supplies sender names,
 * timeProvider the timestamp of new outgoing rows, and context the cache directory and package
 * manager used to build URIs.
 */
class AttachmentSyncRepository(
    private val userManager: UserManager,
    private val context: Context,
    private val timeProvider: TimeSource,
    private val appDatabase: AppDatabase
) : ChatRepository {
    /**
     * Every row read and write goes through this one DAO; appDatabase itself is used only to open
     * transactions.
     */
    private val attachmentDao = appDatabase.sessionDao

    // Session ids whose failure could not be stored; updateAttachmentPath skips them once.
    private val cancelledIds = mutableSetOf<String>()
    // Session ids whose end came before the transfer stored them; updateAttachmentPath applies it.
    private val finishedIds = mutableSetOf<String>()

    /**
     * Picks the item type by contentType: uploads keep their whole status map, and downloads get
     * one status resolved for roomName. Rows of any other type, or rows without file info, give
     * null, which mapNotNull in observeOngoingRoom drops. A missing progress reads as 0. A missing
     * state or error falls back per direction: QUEUED and UPLOAD_FAILED for uploads, IDLE and
     * DOWNLOAD_FAILED for downloads.
     */
    private fun toAttachmentItem(
        entity: ChatMessageEntity,
        roomName: String,
        userName: String
    ): MessageItem? {
        val fileInfo = entity.toFileInfo() ?: return null
        // uri is null while the row has no checksum, as with a fresh upload row from joinRoom,
        // which stores checksum = null.
        val uri = resolveUri(entity)
        return when (entity.contentType) {
            MessageType.ATTACHMENT_UPLOAD -> OutgoingAttachmentItem(
                date = Date(entity.timestamp),
                text = entity.content,
                id = entity.clientId,
                roomId = entity.roomId,
                userId = entity.src,
                userName= userName,
                statuses = entity.statuses.toStatusModelMap(),
                progress = entity.progress ?: 0,
                fileInfo = fileInfo,
                uri = uri,
                state = entity.attachmentState ?: TransferState.QUEUED,
                attachmentError = entity.attachmentError ?: TransferError.UPLOAD_FAILED,
            )
            MessageType.ATTACHMENT_DOWNLOAD -> IncomingAttachmentItem(
                date = Date(entity.timestamp),
                text = entity.content,
                id = entity.clientId,
                roomId = entity.roomId,
                userId = entity.src,
                userName = userName,
                status = entity.statuses.resolveStatusModel(roomName),
                progress = entity.progress ?: 0,
                fileInfo = fileInfo,
                uri = uri,
                state = entity.attachmentState ?: TransferState.IDLE,
                attachmentError = entity.attachmentError ?: TransferError.DOWNLOAD_FAILED,
            )
            else -> null
        }
    }

    /**
     * fileName, fileSize and srcUri must all be present; if any one is null the row has no
     * FileInfo and toAttachmentItem skips it.
     */
    private fun ChatMessageEntity.toFileInfo(): FileInfo? {
        return if (fileName != null && fileSize != null && srcUri != null) {
            PartialFileInfo(
                fileName = fileName,
                fileSize = fileSize,
                uri = Uri.parse(srcUri),
            )
        } else {
            null
        }
    }

    /**
     * Points at the cached copy of the file, named by its checksum inside the cache directory from
     * FileUtils. FileProvider offers it under the stored file name, or under the checksum when the
     * name is null.
     */
    private fun resolveUri(entity: ChatMessageEntity): Uri? {
        val checksum = entity.checksum ?: return null
        val displayName = entity.fileName ?: checksum
        val attachmentsDir = FileUtils.getCacheFile(context)

        return FileProvider.getUriForFile(
            context,
            "net.quaritor.sabhalib.attachment",
            FileUtils.resolveFile(attachmentsDir, checksum),
            displayName,
        )
    }

    /**
     * Inserts the row for an incoming attachment seen for the first time. The body must carry
     * hash, name and size, and MobileControlUris must return a URI for the hash; otherwise nothing
     * is written. clientId is set equal to messageId, so later bodies with the same id find this
     * row through fetchRoom. With success the row starts as SUCCESS at UploadResult.SUCCESS.value;
     * otherwise it starts as IDLE at NOT_STARTED.
     */
    private suspend fun saveDownloadedAttachment(body: ChatMessageBody, success: Boolean) {
        if (body.fileHash != null && body.fileName != null && body.fileSize != null) {
            val uri = MobileControlUris.getAttachmentUri(context.packageManager, body.fileHash) ?: return
            val partialFileInfo = PartialFileInfo(body.fileName, body.fileSize, uri)
            val fullFileInfo = FullFileInfo(partialFileInfo, body.fileHash)
            val roomEntity = ChatMessageEntity(
                clientId = body.messageId,
                messageId = body.messageId,
                content = fullFileInfo.displayName,
                src = body.src,
                roomId = body.roomId,
                timestamp = body.timestamp,
                statuses = body.messageStatuses,
                contentType = MessageType.ATTACHMENT_DOWNLOAD,
                fileName = fullFileInfo.fileName,
                checksum = fullFileInfo.checksum,
                srcUri = uri.toString(),
                sessionId = null,
                attachmentState = if (success) TransferState.SUCCESS else TransferState.IDLE,
                progress = if (success) {
                    UploadResult.SUCCESS.value
                } else {
                    UploadResult.NOT_STARTED.value
                },
                attachmentError = null,
                fileSize = fullFileInfo.size,
            )
            attachmentDao.updateMessage(roomEntity)
        }
    }

    /**
     * Lookup and write share one transaction. The first body for a message id creates the download
     * row; a repeat only merges statuses and leaves the transfer state as it is.
     */
    private suspend fun handleIncomingMessage(body: ChatMessageBody, success: Boolean) = appDatabase.withTransaction {
        val roomEntity = attachmentDao.fetchRoom(body.messageId)
        if (roomEntity == null) {
            saveDownloadedAttachment(body, success)
        } else {
            updateAttachmentMetadata(body.messageStatuses, roomEntity)
        }
    }

    /**
     * Finds the row by message id or, failing that, asks the DAO to create a PENDING upload row
     * from the body's hash and name. Without hash, name or a created row, the transaction returns
     * null and writes nothing. The row is then marked SUCCESS with the body's message id, merged
     * statuses and the later timestamp: a stored 1000 against a body 900 keeps 1000.
     */
    private suspend fun handleOutgoingMessage(body: ChatMessageBody) = appDatabase.withTransaction {
        val roomEntity = attachmentDao.fetchRoom(body.messageId)
            ?: run {
                val fileHash = body.fileHash ?: return@withTransaction null
                val fileName = body.fileName ?: return@withTransaction null
                attachmentDao.createTransfer(
                    fileHash,
                    fileName,
                    TransferState.PENDING,
                    MessageType.ATTACHMENT_UPLOAD
                ) ?: return@withTransaction null
            }
        val updatedEntity = roomEntity.copy(
            messageId = body.messageId,
            timestamp = max(body.timestamp, roomEntity.timestamp),
            statuses = mergeStatusMaps(roomEntity.statuses, body.messageStatuses),
            attachmentState = TransferState.SUCCESS,
            progress = UploadResult.SUCCESS.value,
        )
        attachmentDao.saveMessage(updatedEntity)
    }

    /**
     * Only the statuses change; mergeStatusMaps combines the stored map with the new one, and a
     * null new map is passed to it as is.
     */
    private suspend fun updateAttachmentMetadata(newStatuses: Map<String, ChatMessageStatusBody>?, message: ChatMessageEntity) {
        val updated = message.copy(statuses = mergeStatusMaps(message.statuses, newStatuses))
        attachmentDao.saveMessage(updated)
    }

    override suspend fun sendMessage(messageId: ChatMessageEntity) {
        attachmentDao.sendMessage(messageId)
    }

    override suspend fun loadConfig(): List<ChatMessageEntity> {
        return attachmentDao.loadConfig()
    }

    override suspend fun clearTransferSession(sessionId: String, previousState: TransferState, state: TransferError?) {
        attachmentDao.clearTransferSession(sessionId, previousState, state)
    }

    override suspend fun updateTransferState(sessionId: String, state: TransferState) {
        attachmentDao.updateTransferState(sessionId, state)
    }

    override fun observeTransfers(clientId: String, state: TransferState): Flow<ChatMessageEntity?> {
        return attachmentDao.observeTransfers(clientId, state)
    }

    /**
     * When updateProgress had recorded a failure for this id, returns false with no database
     * write. Otherwise the path is written, and the result is true only if at least one row
     * changed. If a row changed and updateProgress had kept an end for this id, that end is now
     * written as progress UploadResult.SUCCESS.value.
     */
    override suspend fun updateAttachmentPath(uri: String, messageId: String): Boolean = appDatabase.withTransaction {
        if (cancelledIds.remove(messageId)) {
            // A session marked as cancelled is dropped from the set and not updated.
            false
        } else {
            (attachmentDao.updateAttachmentPath(uri, messageId) > 0).also { stored ->
                if (stored && finishedIds.remove(messageId)) {
                    attachmentDao.getMessagesPage(messageId, UploadResult.SUCCESS.value)
                }
            }
        }
    }

    /**
     * Same query as observeTransfersByType, but null emissions are only skipped, so the flow keeps
     * running after the row goes missing.
     */
    override fun observeMessages(
        roomId: String,
        state: TransferState,
        contentType: MessageType,
    ): Flow<ChatMessageEntity> {
        return attachmentDao.observeTransfersByType(roomId, state, contentType).filterNotNull()
    }

    override suspend fun deleteMessage(sessionId: String) {
        // This suspends until the row of this client id has a non-null messageId. The row itself
        // is discarded.
        attachmentDao.observeRoom(sessionId).first { it?.messageId != null }
    }

    /**
     * Reads the row through the DAO inside a transaction. A row in FAILURE is passed to the DAO's
     * sendMessage before it is returned; rows in other states come back unchanged, and an unknown
     * id gives null.
     */
    override suspend fun fetchRoom(messageId: String): ChatMessageEntity? {
        return appDatabase.withTransaction {
            attachmentDao.cancelTransfer(messageId)?.also {
                if (it.attachmentState == TransferState.FAILURE) {
                    attachmentDao.sendMessage(it)
                }
            }
        }
    }

    /**
     * The DAO call deleteMessage yields the previous state. Only QUEUED or PENDING leads to a
     * PENDING write and true; any other state, null included, gives false with no write.
     */
    override suspend fun cancelTransfer(clientId: String): Boolean {
        return appDatabase.withTransaction {
            val previousState = attachmentDao.deleteMessage(clientId)
            if (previousState == TransferState.QUEUED || previousState == TransferState.PENDING) {
                attachmentDao.updateTransferState(clientId, TransferState.PENDING)
                true
            } else {
                false
            }
        }
    }

    /**
     * Acts on the row's current state. A QUEUED download goes back to IDLE, a QUEUED upload is
     * passed to sendMessage, and a PENDING row becomes CANCELLING. Other states, or a missing row,
     * change nothing. Both calls are this class's own delegating methods, run inside the same
     * transaction.
     */
    override suspend fun resendMessage(sessionId: String) {
        appDatabase.withTransaction {
            val source = attachmentDao.cancelTransfer(sessionId) ?: return@withTransaction
            when (source.attachmentState) {
                TransferState.QUEUED -> {
                    if (source.contentType == MessageType.ATTACHMENT_DOWNLOAD) {
                        updateTransferState(sessionId, TransferState.IDLE)
                    } else {
                        sendMessage(source)
                    }
                }
                TransferState.PENDING -> {
                    updateTransferState(sessionId, TransferState.CANCELLING)
                }
                else -> {}
            }
        }
    }

    /**
     * takeWhile ends the flow at the first null, the first time the query finds no row, instead of
     * skipping it; filterNotNull then only narrows the type.
     */
    override fun observeTransfersByType(roomId: String, state: TransferState, contentType: MessageType): Flow<ChatMessageEntity> {
        return attachmentDao.observeTransfersByType(roomId, state, contentType)
            .takeWhile { it != null }
            .filterNotNull()
    }

    /**
     * cancelledIds is emptied before the rows are handed to the DAO one by one; finishedIds is
     * left as it is.
     */
    override suspend fun deleteTransfers(messages: List<ChatMessageEntity>) {
        cancelledIds.clear()
        for (message in messages) {
            attachmentDao.sendMessage(message)
        }
    }

    /**
     * Copies name, checksum and size from fileInfo onto the row the DAO returns for uri. The
     * updated row is returned only when saveMessage reports at least one changed row; a missing
     * row or a count of zero gives null.
     */
    override suspend fun uploadFile(uri: String, fileInfo: FullFileInfo) = appDatabase.withTransaction {
        val source = attachmentDao.cancelTransfer(uri) ?: return@withTransaction null
        val updated = source.copy(
            fileName = fileInfo.fileName,
            checksum = fileInfo.checksum,
            fileSize = fileInfo.size
        )
        if (attachmentDao.saveMessage(updated) > 0) {
            updated
        } else {
            null
        }
    }

    /**
     * Emits only the terminal results of this session's row, as decided in toUploadFlow.
     */
    override fun observeRoom(sessionId: String): Flow<UploadResult> {
        return attachmentDao.observeMessages(sessionId).toUploadFlow()
    }

    /**
     * Creates a queued outgoing row with a new random client id, zero progress and the current
     * time from timeProvider. messageId and checksum start null, so resolveUri gives no URI for it
     * until a checksum is stored.
     */
    override suspend fun joinRoom(uploadAction: UploadAction, fileInfo: FileInfo) {
        attachmentDao.updateMessage(
            ChatMessageEntity(
                clientId = UUID.randomUUID().toString(),
                messageId = null,
                content = fileInfo.displayName,
                src = uploadAction.src,
                roomId = uploadAction.roomId,
                timestamp = timeProvider.currentTimeMillis(),
                statuses = emptyMap(),
                contentType = MessageType.ATTACHMENT_UPLOAD,
                fileName = fileInfo.fileName,
                checksum = null,
                srcUri = fileInfo.uri.toString(),
                sessionId = null,
                attachmentState = TransferState.QUEUED,
                progress = 0,
                attachmentError = null,
                fileSize = fileInfo.size
            )
        )
    }

    /**
     * The rows of the room pass through throttleEmits(50L) and are then mapped to items. Sender
     * lookups are cached in viewModelMap by src for the life of the returned flow, so each sender
     * is fetched from userManager once across all emissions; every collector of this flow shares
     * the same map.
     */
    override fun observeOngoingRoom(room: OngoingRoom): Flow<List<MessageItem>> {
        val viewModelMap = mutableMapOf<String, ChatUserViewModel>()
        return attachmentDao.observeMessageCount(room.roomId)
            .throttleEmits(50L)
            .map { entities ->
                entities.mapNotNull { entity ->
                    val userModel = viewModelMap.getOrPut(entity.src) {
                        userManager.getUser(entity.src)
                    }
                    toAttachmentItem(entity, room.roomName, userModel.name)
                }
            }
    }

    /**
     * A row whose progress equals FAILED.value gives FAILED. A row at SUCCESS.value gives SUCCESS
     * only once it also has a messageId. A null row, or any other progress, emits nothing.
     */
    private fun Flow<ChatMessageEntity?>.toUploadFlow(): Flow<UploadResult> =
        map { roomEntity ->
            when {
                roomEntity?.progress == UploadResult.FAILED.value -> UploadResult.FAILED
                roomEntity?.progress == UploadResult.SUCCESS.value && roomEntity.messageId != null -> {
                    UploadResult.SUCCESS
                }
                else -> null
            }
        }.filterNotNull()

    /**
     * Applies one transfer event inside a transaction, so the progress read and the following
     * write see the same row.
     */
    override suspend fun updateProgress(body: FileProgressEventBody) {
        appDatabase.withTransaction {
            when (body.status) {
                FileTransferStatus.SUCCESS -> {
                    // An end that touched no row is kept until updateAttachmentPath stores the id.
                    if (attachmentDao.getMessagesPage(body.sessionId, UploadResult.SUCCESS.value) <= 0) {
                        finishedIds.add(body.sessionId)
                    }
                }
                // Progress only rises here. A row already at SUCCESS or FAILED is left alone, and
                // the computed value is capped at 99 by coerceIn, so only a SUCCESS event can
                // finish a transfer.
                FileTransferStatus.IN_PROGRESS -> {
                    val existingProgress = attachmentDao.findMessage(body.sessionId)?.progress ?: UploadResult.NOT_STARTED.value
                    if (existingProgress != UploadResult.SUCCESS.value && existingProgress != UploadResult.FAILED.value) {
                        // A missing or zero totalBlocks counts as 1, and missing blocksTransferred
                        // counts as 0. For example, 3 of 8 blocks gives 3 / 8.0 × 100 = 37.5,
                        // truncated to 37, which is written only if the stored progress is below
                        // 37. 8 of 8 gives 100, capped at 99.
                        val progressFraction = body.totalBlocks?.coerceAtLeast(1)?.toFloat() ?: 1f
                        val percentage = ((body.blocksTransferred ?: 0) / progressFraction * 100f).toInt()
                        val clampedProgress = percentage.coerceIn(UploadResult.NOT_STARTED.value, 99)
                        if (existingProgress < clampedProgress) {
                            attachmentDao.getMessagesPage(body.sessionId, clampedProgress)
                        }
                    }
                }
                FileTransferStatus.FAILED -> {
                    // Writes FAILED.value as the progress. If no row changed, the id goes into
                    // cancelledIds, so the next updateAttachmentPath for it returns false.
                    val rowsUpdated = attachmentDao.getMessagesPage(body.sessionId, UploadResult.FAILED.value)
                    if (rowsUpdated <= 0) {
                        cancelledIds.add(body.sessionId)
                    }
                }
            }
        }
    }

    /**
     * Works as a compare-and-set on the stored state: the write happens only when the row
     * currently holds previousState, and a missing row does nothing.
     */
    override suspend fun changeTransferState(sessionId: String, previousState: TransferState, state: TransferState) {
        appDatabase.withTransaction {
            val roomEntity = attachmentDao.cancelTransfer(sessionId) ?: return@withTransaction
            if (roomEntity.attachmentState == previousState) {
                attachmentDao.updateTransferState(sessionId, state)
            }
        }
    }

    /**
     * A body whose src equals senderId is handled as outgoing, and any other as incoming; only the
     * incoming path uses success.
     */
    override suspend fun onAttachmentMessage(body: ChatMessageBody, senderId: String, success: Boolean) {
        when {
            body.src == senderId -> handleOutgoingMessage(body)
            body.src != senderId -> handleIncomingMessage(body, success)
        }
    }
}

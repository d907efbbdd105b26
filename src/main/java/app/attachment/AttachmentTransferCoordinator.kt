package app.attachment

import android.content.Context
import android.net.Uri
import app.chat.ChatMessageEntity
import app.chat.ChatRepository
import app.chat.MessageType
import app.chat.TransferError
import app.chat.TransferState
import app.chat.items.MessageItem
import app.config.ChatRepository as ConfigProvider
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import app.signaling.SessionEvents as MessageReceiver
import app.signaling.RtcSignalingClient
import app.signaling.requireResponse
import app.signaling.responseOrNull
import app.util2.ContentUriStorage
import app.util2.DispatcherProvider
import app.util2.FileUtils
import app.util2.MobileControlUris
import chat.ChatServiceApi
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.selects.select
import mu.KLogging
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomNotStarted
import net.quaritor.sabhalib.data.chat.ChatRoomState
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.InactiveChatRoom
import net.quaritor.sabhalib.data.chat.RecoveringChatRoom
import net.quaritor.sabhalib.data.chat.roomIdOf
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEvent
import net.quaritor.sabhalib.data.protocol.messages.file.FileSession
import net.quaritor.sabhalib.data.protocol.messages.file.FileSessionResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadResponse
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.TransportException

internal class AttachmentTransferCoordinator(
    internal val context: Context,
    private val dispatchers: DispatcherProvider,
    private val chatManager: ChatServiceApi,
    private val signalingClient: RtcSignalingClient,
    private val messageReceiver: MessageReceiver,
    internal val repo: ChatRepository,
    private val configProvider: ConfigProvider
) : AttachmentManager {
    private val scope =
        CoroutineScope(dispatchers.limitedParallelDispatcher("AttachScope"))
    private var observeJob: kotlinx.coroutines.Job? = null

    internal val sessionManager = FileShare.create(context, dispatchers)
    private val currentRoom = MutableStateFlow<ActiveChatRoom?>(null)

    /**
     * Queue of user-issued [AttachmentEvent]s.
     *
     * Up to 100 actions are replayed to a collector that starts late; when the buffer
     * is full the oldest action is dropped instead of suspending or failing the emitter.
     */
    private val actions = MutableSharedFlow<AttachmentEvent>(
        replay = 100,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    init {
        if (MobileControlUris.isSupportedVersion(context.packageManager)
        ) {
            observeTransferState()
        }
    }

    /**
     * Processes an [UploadAction] by reading the [FileInfo] of every selected [android.net.Uri].
     *
     * Uris that cannot be read are logged and skipped. The remaining files are sorted,
     * their uri permission is persisted and each one is added to the chat.
     */
    private suspend fun processSelectedFiles(action: UploadAction) {
        val fileInfos = action.uris
            .mapNotNull { uri ->
                try {
                    persistUriPermission(uri as Uri)
                } catch (e: Throwable) {
                    // Catching Throwable would also catch cancellation; ensureActive rethrows if
                    // this coroutine was cancelled, so only real read errors are logged and
                    // skipped.
                    coroutineContext.ensureActive()
                    logger.error("Upload action failed: $e")
                    null
                }
            }
            .sortedWith(KeyComparator())

        for (fileInfo in fileInfos) {
            // The permission is held until resetState releases all persisted permissions.
            ContentUriStorage.takePersistablePermission(
                context.contentResolver,
                fileInfo.uri
            )
            repo.joinRoom(action, fileInfo)
        }
    }

    /**
     * Starts all observers of the given active room. The started job is kept so it can be
     * cancelled when the room goes away.
     */
    private fun startRoomObservers(
        room: ActiveChatRoom
    ) {
        // All observers are children of this one job, so cancelling observeJob stops all six.
        observeJob = scope.launch {
            launch {
                collectEvents()
            }
            launch {
                watchMessageFlow(
                    room.roomId,
                    room.roomName
                )
            }
            launch {
                collectChatMessages(
                    room.roomId,
                    room.roomName
                )
            }
            launch {
                collectFileProgress()
            }
            launch {
                processRoomTransfers(room.roomId)
            }
            launch {
                processUploadQueue(room.roomId)
            }
        }
    }

    /**
     * Follows the chat room state: an active room starts the attachment pipeline,
     * any other state resets it.
     */
    private fun observeTransferState() {
        scope.launch {
            var lastState: Any = ChatRoomNotStarted
            chatManager.connectionState().collect { state ->
                if (state is ActiveChatRoom) {
                    // A repeated emission of the same active room does not start a second set of
                    // observers; a different ActiveChatRoom resets the previous one and then does.
                    if (lastState != state) {
                        if (lastState is ActiveChatRoom) {
                            resetState()
                        }
                        onRoomActive(state)
                    }
                } else {
                    // Runs for every non-active state, including repeated ones.
                    resetState()
                }
                lastState = state
            }
        }
    }

    private suspend fun watchMessageFlow(
        roomId: String,
        visitorId: String
    ) {
        chatManager.unreadCount().collect(MessageBodyFilter(roomId, this, visitorId))
    }

    private suspend fun collectChatMessages(
        roomId: String,
        recipient: String
    ) {
        AttachmentFilterFlow(chatManager.messageFlow(), roomId)
            .collect { body ->
                attachIncomingFile(
                    body,
                    recipient
                )
            }
    }

    private suspend fun collectFileProgress() {
        messageReceiver.fileProgressEvents()
            .filterIsInstance<FileProgressEvent>()
            .collect { progress ->
                repo.updateProgress(progress.body)
            }
    }

    /**
     * Works through the uploads of a room: first cancelling ones, then pending ones that
     * need recovery, then queued ones.
     */
    private suspend fun processUploadQueue(roomId: String) {
        // Each collect returns only when its flow completes, so the PENDING pass starts only after
        // the CANCELLING flow ends, and the QUEUED pass only after the PENDING one.
        repo.observeTransfersByType(roomId, TransferState.CANCELLING, MessageType.ATTACHMENT_UPLOAD)
            .collect { entity ->
                resolveSession(
                    entity,
                    entity.sessionId
                )
            }

        repo.observeTransfersByType(roomId, TransferState.PENDING, MessageType.ATTACHMENT_UPLOAD)
            .collect { entity ->
                recoverSessionInternal(entity)
            }

        repo.observeMessages(roomId, TransferState.QUEUED, MessageType.ATTACHMENT_UPLOAD)
            .collect { entity ->
                runTransferLifecycle(entity)
            }
    }

    /**
     * Works through the downloads of a room: first cancelling ones, then pending ones that
     * need recovery, then queued ones.
     */
    private suspend fun processRoomTransfers(roomId: String) {
        // Same ordering as the upload queue: each collect must complete before the next state is
        // watched.
        repo.observeTransfersByType(roomId, TransferState.CANCELLING, MessageType.ATTACHMENT_DOWNLOAD)
            .collect { entity ->
                resolveSession(
                    entity,
                    entity.sessionId
                )
            }

        repo.observeTransfersByType(roomId, TransferState.PENDING, MessageType.ATTACHMENT_DOWNLOAD)
            .collect { entity ->
                recoverSessionInternal(entity)
            }

        repo.observeMessages(roomId, TransferState.QUEUED, MessageType.ATTACHMENT_DOWNLOAD)
            .collect { entity ->
                downloadAttachment(entity)
            }
    }

    /**
     * Drops transfers of other rooms and stale transfers, then starts observing the room.
     */
    private suspend fun onRoomActive(room: ActiveChatRoom) {
        // Cleanup runs before the observers start, and currentRoom is published last, so
        // attachment lists only appear once stale transfers are gone.
        discardForRoomInternal(room.roomId)
        requeuePendingInternal()
        startRoomObservers(room)
        currentRoom.value = room
    }

    /**
     * Downloads an attachment unless its file is already cached, in which case the
     * message is marked successful right away.
     */
    private suspend fun downloadAttachment(entity: ChatMessageEntity) {
        try {
            val hash = requireNotNull(entity.checksum) { "$entity download checksum is missing." }

            // A cached file needs no download, so the message goes straight to SUCCESS.
            if (sessionManager.checkExists(hash)) {
                logger.warn("$entity already cached, skip download.")
                repo.updateTransferState(
                    entity.clientId,
                    TransferState.SUCCESS
                )
                return
            }

            // The state must move to pending before the transfer starts.
            markPending(entity)
            processTransferInternal(entity)
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            handleTransferFailure(
                entity,
                e
            )
        }
    }

    /**
     * Requests an [AttachmentEvent] by emitting it into the action [SharedFlow].
     *
     * @param action The [AttachmentEvent] to be executed.
     */
    override fun emitAction(
        action: AttachmentEvent
    ) {
        // With a replay buffer and DROP_OLDEST, tryEmit never suspends and never rejects; on
        // overflow the oldest action is lost.
        actions.tryEmit(action)
    }

    /**
     * Handles the [AttachmentEvent]s issued by the user one after another.
     *
     * - [UploadAction]: adds the selected files.
     * - [DownloadAction]: queues an idle download.
     * - [DeleteAction]: removes the transfer.
     * - [CancelAction]: cancels the transfer.
     * - [RetryAction]: queues a failed transfer again.
     */
    internal suspend fun collectEvents() {
        actions.collect { event ->
            when (event) {
                is UploadAction -> processSelectedFiles(event)
                is DownloadAction -> requeueFromIdle(event)
                is DeleteAction -> startTransferForSession(event)
                is CancelAction -> updateSessionState(event)
                is RetryAction -> requeueFromFailure(event)
            }
        }
    }

    /**
     * Gives the attachment messages of the given room while it is the active room.
     */
    override fun observeRoomAttachments(
        roomId: String
    ): Flow<List<MessageItem>> {
        // transformLatest stops following the previous room's messages when the room changes.
        return currentRoom.transformLatest { room -> activeRoomFlowSwitch(this, room, roomId) }
    }

    /**
     * Stops the room observers and clears all transfers, persisted uri permissions and
     * buffered actions.
     */
    internal suspend fun resetState() {
        // Clearing the room first makes observeRoomAttachments emit an empty list before any
        // transfer is deleted.
        currentRoom.value = null
        // Waiting for the observers to finish keeps them from writing transfers back while they
        // are being removed.
        observeJob?.cancelAndJoin()
        // Called with no room id, so transfers of every room are removed.
        discardForRoomInternal()
        ContentUriStorage.releaseAllPersistedPermissions(context.contentResolver)
        // Actions buffered for the old room would otherwise be replayed to the next room's
        // collector.
        actions.resetReplayCache()
    }

    /**
     * Stores an incoming attachment message, noting whether its file is already cached.
     */
    private suspend fun attachIncomingFile(
        body: ChatMessageBody,
        recipient: String
    ) {
        // Own messages are never reported as cached.
        val hasAttachment = body.fileHash?.let {
            // Own messages (src equal to recipient) and messages without a file hash are stored as
            // not cached.
            body.src != recipient &&
                    sessionManager.checkExists(it)
        } ?: false

        repo.onAttachmentMessage(
            body,
            recipient,
            hasAttachment
        )
    }

    /**
     * Handles a [CancelAction] for the transfer of [CancelAction.clientId].
     */
    private suspend fun updateSessionState(
        action: CancelAction
    ) {
        repo.resendMessage(action.clientId)
    }

    /**
     * Ends a cancelled transfer: closes its server session if there is one, drops its
     * cached file and either removes the upload or sets the download back to [TransferState.IDLE].
     *
     * @param sessionId The session ID associated with the transfer.
     */
    private suspend fun resolveSession(
        entity: ChatMessageEntity,
        sessionId: String? = null
    ) {
        // Only a transfer that has a session id makes a server call.
        sessionId?.let { signalingClient.fetchUser(it) }
        // A null checksum gives an empty list, so nothing is cleared.
        sessionManager.clearAll(listOfNotNull(entity.checksum))

        if (entity.contentType == MessageType.ATTACHMENT_UPLOAD) {
            repo.sendMessage(entity)
        } else {
            repo.clearTransferSession(
                entity.clientId,
                TransferState.IDLE
            )
        }
    }

    /**
     * Moves an idle transfer to [TransferState.QUEUED].
     */
    private suspend fun requeueFromIdle(action: DownloadAction) {
        repo.changeTransferState(
            action.clientId,
            TransferState.IDLE,
            TransferState.QUEUED
        )
    }

    /**
     * Removes the transfer named by a [DeleteAction], if it exists.
     */
    private suspend fun startTransferForSession(action: DeleteAction) {
        // Nothing happens when no transfer exists for the client id.
        repo.fetchRoom(action.clientId)?.let { entity ->
            removeTransfersInternal(listOf(entity))
        }
    }

    /**
     * Sets a download without a recoverable session back to idle and drops its cached file.
     */
    private suspend fun clearSession(entity: ChatMessageEntity) {
        logger.info("2. No download session recovered: clear session")
        repo.clearTransferSession(
            entity.clientId,
            TransferState.IDLE
        )
        cancelSessions(listOf(entity))
    }

    /**
     * Handles a pending transfer for which no server session was found.
     */
    private suspend fun dispatchTransfer(entity: ChatMessageEntity) {
        when (entity.contentType) {
            MessageType.ATTACHMENT_UPLOAD -> recoverUploadFromHistory(entity)

            MessageType.ATTACHMENT_DOWNLOAD -> clearSession(entity)

            else -> return
        }
    }

    /**
     * Looks for the uploaded file in the room's message history. A match is stored as the
     * sent message, otherwise the transfer is removed.
     */
    private suspend fun recoverUploadFromHistory(entity: ChatMessageEntity) {
        logger.info("2. Check message history to see if upload completed")

        val request = GetMessagesRequestPayload(
            entity.roomId,
            GroupTypeBody.BROADCAST,
            null,
            Int.MAX_VALUE,
            true
        )

        // A failed history fetch gives no match, so the upload is removed as not recovered.
        val matchingBody = (signalingClient.fetchMessages(request).responseOrNull() as? ChatRoomMessagesResponse)
            ?.body
            ?.chatMessages?.firstOrNull {
                // The first message with the same hash, sender and file name is taken as the
                // completed upload.
                it.fileHash == entity.checksum &&
                        it.src == entity.src &&
                        it.fileName == entity.fileName
            }

        if (matchingBody != null) {
            logger.info("3a. Upload recovered successfully from message history")
            repo.onAttachmentMessage(
                matchingBody,
                entity.src
            )
        } else {
            logger.info("3b. Upload not able to be recovered: not found in message history")
            removeTransfersInternal(listOf(entity))
        }
    }

    /**
     * Moves a failed transfer back to [TransferState.QUEUED] so it is tried again.
     */
    private suspend fun requeueFromFailure(
        action: RetryAction
    ) {
        repo.changeTransferState(
            action.clientId,
            TransferState.FAILURE,
            TransferState.QUEUED
        )
    }

    /**
     * Moves the transfer to the pending state and fails if that is not possible.
     */
    private suspend fun markPending(entity: ChatMessageEntity) {
        // A false result means the state change did not happen; error throws
        // IllegalStateException, which the callers' catch turns into FAILURE.
        if (!repo.cancelTransfer(entity.clientId)
        ) {
            error("Entity $entity failed to transition to pending.")
        }
    }

    /**
     * Runs a queued upload: prepares the file, validates it against the attachment config,
     * marks it pending and then either transfers it or handles its cancellation.
     *
     * Any failure is reported through [handleTransferFailure].
     */
    private suspend fun runTransferLifecycle(entity: ChatMessageEntity) {
        try {
            val (fileInfo, updatedEntity) = createSessionInBackground(entity)

            validateAttachment(fileInfo)

            markPending(updatedEntity)
            when (
                selectFirstFlow(arrayOf(
                    pendingWorkFlow(updatedEntity),
                    cancellationFlow(updatedEntity.clientId)
                ))
            ) {
                TransferOutcome.COMPLETED -> processTransferInternal(updatedEntity)
                // No session id is passed, so no server call is made for this cancellation.
                TransferOutcome.CANCELLED -> resolveSession(updatedEntity)

                // Neither flow above emits FAILED; this branch only completes the when.
                TransferOutcome.FAILED -> throw AttachmentException(TransferError.CONNECTION_LOST)
            }
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            handleTransferFailure(entity, e)
        }
    }

    /**
     * Prepares the file of an upload on the default dispatcher.
     */
    private suspend fun createSessionInBackground(entity: ChatMessageEntity): Pair<FullFileInfo, ChatMessageEntity> {
        // File preparation runs off the AttachScope dispatcher.
        return withContext(dispatchers.defaultDispatcher()) {
            ChecksumUpdater(entity, this@AttachmentTransferCoordinator)()
        }
    }

    /**
     * Emits [TransferOutcome.CANCELLED] once the transfer is being cancelled.
     */
    private fun cancellationFlow(clientId: String): Flow<TransferOutcome> {
        return CancelledMappingFlow(repo.observeTransfers(
            clientId,
            TransferState.CANCELLING
        ).filterNotNull().take(
            1
        ))
    }

    /**
     * Emits [TransferOutcome.COMPLETED] once the file is copied to the cache and to the agent's
     * attachment path, where the upload request points.
     */
    private fun pendingWorkFlow(entity: ChatMessageEntity): Flow<TransferOutcome> = flow {
            UploadCacheFlow(entity, this@AttachmentTransferCoordinator)(this)
        }

    /**
     * Checks the file against the current [net.quaritor.sabhalib.config.AttachmentConfig].
     *
     * @throws AttachmentException with the matching [TransferError] if the file is not allowed.
     */
    private fun validateAttachment(fileInfo: FileInfo) {
        // The config is read once per call, so a later config change does not affect this check.
        configProvider.connectionState.value.let {
            val extension = fileInfo.extension
            // Order of checks decides the reported error: a disabled feature wins over type, type
            // over size limit, and the size limit over emptiness. For example, an empty file with
            // an allowed extension that passes isSizeAllowed gets FILE_EMPTY.
            if (!it.enabled) {
                throw AttachmentException(TransferError.ATTACHMENTS_DISABLED)
            }
            if (!it.isExtensionAllowed(
                    extension
                )
            ) {
                throw AttachmentException(
                    TransferError.FILE_TYPE_UNSUPPORTED
                )
            }
            if (!it.isSizeAllowed(fileInfo.size)
            ) {
                throw AttachmentException(
                    TransferError.FILE_TOO_LARGE
                )
            }
            // Negative sizes are also reported as FILE_EMPTY.
            if (fileInfo.size <= 0L
            ) {
                throw AttachmentException(
                    TransferError.FILE_EMPTY
                )
            }
        }
    }

    /**
     * Waits until the signaling connection is usable or the transfer is cancelled and
     * returns true in the latter case.
     */
    private suspend fun isTransferCancelled(entity: ChatMessageEntity): Boolean {
        // Returns false once the connection is usable and true if cancelling comes first.
        return selectFirstFlow(arrayOf(
            flow {
                signalingClient.connectionState()
                    .first { ConnectedTransportCheck()(it) }
                emit(
                    TransferOutcome.COMPLETED
                )
            },
            cancellationFlow(entity.clientId)
        )) == TransferOutcome.CANCELLED
    }

    /**
     * Drops the cached files of the given transfers.
     */
    private suspend fun cancelSessions(entities: List<ChatMessageEntity>) {
        sessionManager.clearAll(entities.mapNotNull { it.checksum })
    }

    /**
     * Emits [TransferOutcome.COMPLETED] once the file session has finished; a failed session
     * throws.
     */
    private fun uploadSessionFlow(sessionId: String, fileName: String?): Flow<TransferOutcome> {
        val transfers = repo.observeRoom(sessionId)

        return flow {
            FileProgressFlow(transfers, fileName ?: sessionId)(this)
        }.take(1)
    }

    /**
     * Requests a download session from the server and follows it.
     *
     * @throws AttachmentException with [TransferError.DOWNLOAD_FAILED] if no session was given.
     */
    private suspend fun downloadFileInternal(entity: ChatMessageEntity) {
        val session = fetchDownloadResponseInternal(entity).body.sessionId
            ?: throw AttachmentException(TransferError.DOWNLOAD_FAILED)
        bindSessionId(entity, session)
    }

    /**
     * Sends the upload request of the transfer to the server.
     *
     * @throws AttachmentException with [TransferError.CONNECTION_LOST] on a transport error.
     */
    private suspend fun sendFileUploadInternal(entity: ChatMessageEntity) : FileUploadResponse {
        val fileName = entity.fileName
        val fileSize = entity.fileSize
        val checksum = entity.checksum
        // A failed require throws IllegalArgumentException, which the caller's catch records as
        // FAILURE.
        require(fileName != null && fileSize != null && checksum != null) {
            "$fileName/$fileSize/$checksum null for file upload."
        }

        val request =
            FileUploadRequestBody(
                MobileControlUris.getAttachmentPath(checksum),
                fileName,
                fileSize,
                checksum,
                entity.roomId
            )

        val response = try {
            signalingClient.uploadFile(request)
        } catch (e: TransportException) {
            throw AttachmentException(TransferError.CONNECTION_LOST)
        }
        return response.requireResponse() as FileUploadResponse
    }

    /**
     * Stores the session id on the transfer and waits until the session completes,
     * the transfer is cancelled or the connection is lost.
     */
    private suspend fun bindSessionId(entity: ChatMessageEntity, sessionId: String) {
        // A false result throws before any waiting starts, so an unbound session is never
        // followed.
        if (!repo.updateAttachmentPath(
                entity.clientId,
                sessionId
            )
        ) {
            error("Failed to update sessionId for $entity")
        }

        when (
            selectFirstFlow(arrayOf(
                uploadSessionFlow(sessionId, entity.fileName),
                cancellationFlow(entity.clientId),
                flow {
                    signalingClient.connectionState()
                        .first { invokeTyped(it) }
                    emit(TransferOutcome.FAILED)
                }
            ))
        ) {
            TransferOutcome.COMPLETED -> finishTransfer(entity)
            // The session id is passed so the server session is part of the cleanup.
            TransferOutcome.CANCELLED -> resolveSession(entity, sessionId)
            TransferOutcome.FAILED -> throw AttachmentException(TransferError.CONNECTION_LOST)
        }
    }

    /**
     * Starts an upload. A response other than 201 either carries a session to follow or
     * an error code; a 201 response means the file is already on the server.
     */
    private suspend fun performUpload(entity: ChatMessageEntity) {
        val response = sendFileUploadInternal(entity)
        // Example: status 200 with message "s1" follows session "s1"; status 400 without a message
        // maps the error code, and any unknown code becomes UPLOAD_FAILED.
        if (response.status != 201) {
            val sessionId = response.body.sessionId
            if (sessionId != null) {
                bindSessionId(entity, sessionId)
                return
            }
            throw AttachmentException(
                when (response.body.errorCode) {
                    ErrorCode.FILE_TRANSFER_DISABLED -> TransferError.ATTACHMENTS_DISABLED
                    ErrorCode.FILE_EMPTY -> TransferError.FILE_EMPTY
                    ErrorCode.FILE_TOO_BIG -> TransferError.FILE_TOO_LARGE
                    ErrorCode.FILE_TYPE_NOT_ALLOWED -> TransferError.FILE_TYPE_UNSUPPORTED
                    else -> TransferError.UPLOAD_FAILED
                }
            )
        }
        logger.info { "Already uploaded file, mark successful: ${entity.fileName}" }
        // withTimeout throws TimeoutCancellationException after 5000 ms. The catch in
        // runTransferLifecycle sees its own coroutine still active, so a missing confirmation is
        // recorded as FAILURE and finishTransfer is not reached.
        awaitUploadConfirmation(entity, 5000L)
        finishTransfer(entity)
    }

    /**
     * Waits at most [timeoutMillis] for the repository to confirm the sent message.
     */
    private suspend fun awaitUploadConfirmation(entity: ChatMessageEntity, timeoutMillis: Long) {
        withTimeout(timeoutMillis) {
            repo.deleteMessage(entity.clientId)
        }
    }

    /**
     * Finishes a successful transfer in the local file store and marks it [TransferState.SUCCESS].
     */
    private suspend fun finishTransfer(entity: ChatMessageEntity) {
        val checksum = requireNotNull(entity.checksum) { "$entity is missing checksum on success." }

        when (entity.contentType) {

            MessageType.ATTACHMENT_UPLOAD -> {
                // The upload's local entry is no longer needed once the server has the file.
                sessionManager.deleteEntry(checksum)
            }

            MessageType.ATTACHMENT_DOWNLOAD -> {
                // A finished download is copied into the cache, which later checks with
                // checkExists find.
                sessionManager.copyToCache(checksum)
            }

            else -> return
        }
        // Only upload and download messages reach SUCCESS; other types return above without a
        // state change.
        repo.clearTransferSession(
            entity.clientId,
            TransferState.SUCCESS
        )
    }

    /**
     * Requests a download session for the file of the given message.
     */
    private suspend fun fetchDownloadResponseInternal(entity: ChatMessageEntity) :
        FileDownloadResponse {
        val checksum = entity.checksum
        val serverHistoryId = entity.messageId
        // Same as the upload: a missing checksum or message id ends in FAILURE through the
        // caller's catch.
        require(checksum != null && serverHistoryId != null) {
            "$checksum/$serverHistoryId null for file download."
        }
        val path = MobileControlUris.getAttachmentPath(checksum)
        return signalingClient.downloadFile(
            path,
            serverHistoryId
        ).requireResponse() as FileDownloadResponse
    }

    /**
     * Starts the upload or download of the transfer unless it is cancelled while waiting
     * for the connection.
     */
    private suspend fun processTransferInternal(entity: ChatMessageEntity) {
        // The transfer waits here for a usable connection; a cancel while waiting skips the
        // transfer entirely.
        if (isTransferCancelled(entity)
        ) {
            resolveSession(entity)
            return
        }

        when (entity.contentType) {
            MessageType.ATTACHMENT_UPLOAD -> {
                performUpload(entity)
            }

            MessageType.ATTACHMENT_DOWNLOAD -> {
                downloadFileInternal(entity)
            }

            else -> return
        }
    }

    /**
     * Marks the transfer failed, with the [TransferError] if the cause carries one.
     */
    private suspend fun handleTransferFailure(entity: ChatMessageEntity, throwable: Throwable) {
        val error = (throwable as? AttachmentException)?.error
        logger.warn("onTransferFailed: ${error ?: throwable}")
        // Cached files are dropped before the failure is stored; the error is null unless the
        // cause is an AttachmentException.
        cancelSessions(listOf(entity))
        repo.clearTransferSession(
            entity.clientId,
            TransferState.FAILURE,
            error
        )
    }

    /**
     * Finds the server file session of a pending transfer: by its session id if it has one,
     * otherwise the first session of the same direction.
     */
    private suspend fun findRecoverableSession(entity: ChatMessageEntity): FileSession? {
        // A failed fetch gives an empty list, so the transfer is handled as having no session.
        val sessions = (signalingClient.fetchFileSessions().responseOrNull() as? FileSessionResponse)
            ?.body
            ?.sessions ?: emptyList()
        val sessionId = entity.sessionId
        val isUpload = entity.contentType == MessageType.ATTACHMENT_UPLOAD
        logger.info("1. Recover ${entity.contentType.name} with existing sessionId $sessionId")
        return if (sessionId == null) {
            // Without a session id, the first listed session of the same direction is used, even
            // when several exist.
            sessions.firstOrNull { it.isUpload == isUpload }
        } else {
            sessions.firstOrNull { it.sessionId == sessionId }
        }
    }

    /**
     * Resumes a pending transfer with its server session, or handles it without one.
     */
    private suspend fun recoverSessionInternal(entity: ChatMessageEntity) {
        val session = findRecoverableSession(entity)
        if (session == null) {
            // Uploads are checked against history, downloads go back to idle, other types are left
            // as they are.
            dispatchTransfer(entity)
            return
        }
        try {
            bindSessionId(entity, session.sessionId)
        } catch (e: Throwable) {
            coroutineContext.ensureActive()
            handleTransferFailure(entity, e)
        }
    }

    /**
     * Removes all transfers that do not belong to the given room.
     */
    private suspend fun discardForRoomInternal(roomId: String? = null) {
        val otherTransfers = repo.loadConfig().filter { it.roomId != roomId }
        removeTransfersInternal(otherTransfers)
    }

    /**
     * Removes all transfers that are queued, failed or idle.
     */
    private suspend fun requeuePendingInternal() {
        // Runs on room activation; these transfers are removed, not queued again.
        val states = setOf(TransferState.QUEUED, TransferState.FAILURE, TransferState.IDLE)
        val staleTransfers = repo.loadConfig().filter { it.attachmentState in states }
        removeTransfersInternal(staleTransfers)
    }

    private suspend fun removeTransfersInternal(entities: List<ChatMessageEntity>) {
        cancelSessions(entities)
        repo.deleteTransfers(entities)
    }

    /**
     * Reads the [FileInfo] of a selected file on the IO dispatcher.
     */
    internal suspend fun persistUriPermission(uri: Uri): FileInfo {
        // Reading file info goes through the content resolver, so it runs on the IO dispatcher.
        return withContext(dispatchers.ioDispatcher()) {
            FileUtils.getFileInfo(context, uri)
        }
    }

    class RoomStateCollector(
        private val ref: Ref.ObjectRef<Any?>,
        private val coordinator: AttachmentTransferCoordinator
    ) : FlowCollector<ChatRoomState> {

        override suspend fun emit(value: ChatRoomState) {
            // Stops the running session when leaving a room, starts one when a room becomes active
            val prev = ref.element
            // Only the first matching branch runs, so a move from one active room straight to
            // another stops the old session without starting the new one.
            when {
                prev is RecoveringChatRoom && value is InactiveChatRoom -> {
                    coordinator.resetState()
                }
                prev is ActiveChatRoom -> {
                    coordinator.resetState()
                }
                value is ActiveChatRoom -> {
                    coordinator.startRoomSession(value)
                }
            }
            // Written only after the branch returns; startRoomSession suspends until its jobs
            // finish, so until then prev still holds the earlier state.
            ref.element = value
        }
    }

    // Runs the per-room jobs side by side until all of them finish
    private suspend fun startRoomSession(room: ActiveChatRoom) {
        // coroutineScope returns only after all five jobs complete, and a failure in one cancels
        // the others.
        coroutineScope {
            launch { processUploadQueue(room.roomId) }
            launch { processRoomTransfers(room.roomId) }
            launch { collectFileProgress() }
            launch { collectChatMessages(room.roomId, room.roomName) }
            launch { watchMessageFlow(room.roomId, room.roomName) }
        }
    }

    class MessageBodyFilter(
        private val roomId: String,
        private val coordinator: AttachmentTransferCoordinator,
        private val attachRoomId: String
    ) : FlowCollector<List<ChatMessageBody>> {

        override suspend fun emit(value: List<ChatMessageBody>) {
            // Bodies from other rooms are dropped; the rest are attached one at a time, in list
            // order, under attachRoomId.
            value.filter { it.roomId == roomId }
                .forEach { coordinator.attachIncomingFile(it, attachRoomId) }
        }
    }

    class AttachmentFilterCollector(
        private val collector: FlowCollector<ChatMessageBody>,
        private val roomId: String
    ) : FlowCollector<ChatMessageBody> {

        override suspend fun emit(value: ChatMessageBody) {
            // Both the room and the attachment payload type must match; anything else is dropped
            // without emitting.
            if (value.roomId == roomId && value.payloadType == ChatPayloadType.ATTACHMENT) {
                collector.emit(value)
            }
        }
    }

    class AttachmentFilterFlow(
        private val flow: Flow<ChatMessageBody>,
        private val roomId: String
    ) : Flow<ChatMessageBody> {

        override suspend fun collect(collector: FlowCollector<ChatMessageBody>) {
            flow.collect(AttachmentFilterCollector(collector, roomId))
        }
    }

    private suspend fun activeRoomFlowSwitch(
        collector: FlowCollector<List<MessageItem>>,
        room: ActiveChatRoom?,
        roomId: String
    ) {
        // Only the target room is observed; any other room yields an empty list
        val me = this
        // A null room also yields the empty list. Identical consecutive lists are not emitted
        // again.
        val flowToEmit = if (room == null || roomIdOf(room) != roomId) flowOf(emptyList())
        else me.repo.observeOngoingRoom(room).distinctUntilChanged()
        collector.emitAll(flowToEmit)
    }

    private suspend fun selectFirstFlow(flows: Array<Flow<Any?>>): Any? {
        // Returns the first value of whichever flow emits first and cancels the rest
        return coroutineScope {
            // first() throws if a flow completes without emitting, which fails the whole scope.
            val deferred = flows.map { f -> async { f.first() } }
            select {
                deferred.forEach { d ->
                    d.onAwait { result ->
                        coroutineContext.cancelChildren()
                        result
                    }
                }
            }
        }
    }

    /**
     * True for any transport that is not an IConnectedTransport.
     */
    private suspend fun invokeTyped(transport: ITransport): Boolean = transport !is IConnectedTransport

    class KeyComparator : Comparator<FileInfo> {
        override fun compare(first: FileInfo, second: FileInfo): Int =
            compareValues(first.fileName, second.fileName)
    }

    companion object : KLogging()

    /**
     * Represents the possible outcomes of waiting on a transfer.
     */
    internal enum class TransferOutcome {

        /**
         * The awaited step finished.
         */
        COMPLETED,

        /**
         * The transfer is being cancelled.
         */
        CANCELLED,

        /**
         * The connection was lost.
         */
        FAILED
    }


    /**
     * An exception that carries the [TransferError] of a failed transfer.
     */
    private class AttachmentException(
        private val attachmentError: TransferError
    ) : Exception() {

        /**
         * The error that caused the failure.
         */
        val error: TransferError
            get() = attachmentError
    }

}

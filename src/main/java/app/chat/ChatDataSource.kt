package app.chat

import kotlinx.coroutines.flow.Flow

/**
 * The chat data source is a repository that interfaces with [ChatMessageEntity]
 */
interface ChatDataSource {
    /**
     * Creates a transfer in the data source
     */
    suspend fun createTransfer(
        fileId: String,
        metaData: String,
        transferState: TransferState,
        messageType: MessageType
    ): ChatMessageEntity?

    suspend fun sendMessage(messageData: ChatMessageEntity)

    /**
     * Update the [ChatMessageEntity]'s transferState by its fileIdentifier.
     */
    suspend fun updateTransferState(fileIdentifier: String, transferState: TransferState?): Int

    suspend fun updateAttachmentPath(messageId: String, path: String?): Int

    suspend fun cancelTransfer(messageId: String): ChatMessageEntity?

    suspend fun deleteMessage(messageId: String): TransferState?

    suspend fun saveMessage(message: ChatMessageEntity): Int

    suspend fun updateMessage(message: ChatMessageEntity)

    suspend fun fetchRoom(roomId: String): ChatMessageEntity?

    suspend fun loadConfig(): List<ChatMessageEntity>

    fun observeRoom(roomId: String): Flow<ChatMessageEntity?>

    fun observeMessageCount(roomId: String): Flow<List<ChatMessageEntity>>

    /**
     * Takes only a roomId. Filtering by state and type is done through observeTransfersByType.
     */
    fun observeMessages(roomId: String): Flow<ChatMessageEntity?>

    /**
     * The only member with neither a Continuation nor a Flow, so it returns its result directly.
     */
    fun findMessage(messageId: String): ChatMessageEntity?

    suspend fun getMessagesPage(roomId: String, page: Int): Int

    /**
     * ChatRepository's default bridge can pass a null error on the matching call.
     */
    suspend fun clearTransferSession(messageId: String, newState: TransferState, error: TransferError?)

    /**
     * Takes a filter string, whereas observeTransfersByType takes a roomId.
     */
    fun observeTransfers(filter: String, state: TransferState): Flow<ChatMessageEntity?>

    /**
     * Filter on transfers from messages
     */
    fun observeTransfersByType(roomId: String, state: TransferState, clazz: MessageType): Flow<ChatMessageEntity?>
}

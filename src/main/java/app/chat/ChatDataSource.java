package app.chat;

import continuation.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The chat data source is a repository that interfaces with {@link ChatMessageEntity}
 */
public interface ChatDataSource {
    /**
     * Creates a transfer in the data source
     */
    Object createTransfer(
        String fileId,
        String metaData,
        TransferState transferState,
        MessageType messageType,
        Continuation continuation
    );

    Object sendMessage(ChatMessageEntity messageData, Continuation continuation);

    /**
     * Update the {@link ChatMessageEntity}'s transferState by its fileIdentifier.
     */
    Object updateTransferState(String fileIdentifier, TransferState transferState, Continuation continuation);

    Object updateAttachmentPath(String messageId, String path, Continuation continuation);

    Object cancelTransfer(String messageId, Continuation continuation);

    Object deleteMessage(String messageId, Continuation continuation);

    Object saveMessage(ChatMessageEntity message, Continuation continuation);

    Object updateMessage(ChatMessageEntity message, Continuation continuation);

    Object fetchRoom(String roomId, Continuation continuation);

    Object loadConfig(Continuation continuation);

    Flow observeRoom(String roomId);

    Flow observeMessageCount(String roomId);

    /**
     * Takes only a roomId. Filtering by state and type is done through observeTransfersByType.
     */
    Flow observeMessages(String roomId);

    /**
     * The only member with neither a Continuation nor a Flow, so it returns its result directly.
     */
    ChatMessageEntity findMessage(String messageId);

    Object getMessagesPage(String roomId, int page, Continuation continuation);

    /**
     * ChatRepository's default bridge can pass a null error on the matching call.
     */
    Object clearTransferSession(String messageId, TransferState newState, TransferError error, Continuation continuation);

    /**
     * Takes a filter string, whereas observeTransfersByType takes a roomId.
     */
    Flow observeTransfers(String filter, TransferState state);

    /**
     * Filter on transfers from messages
     */
    Flow observeTransfersByType(String roomId, TransferState state, MessageType clazz);
}

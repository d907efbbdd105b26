package app.chat;

import app.attachment.FileInfo;
import app.attachment.FullFileInfo;
import app.attachment.UploadAction;

import java.util.List;

import continuation.Continuation;

import kotlinx.coroutines.flow.Flow;

import net.quaritor.sabhalib.data.chat.ChatMessageBody;
import net.quaritor.sabhalib.data.chat.OngoingRoom;
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEventBody;

/**
 * Every Object-returning method takes a Continuation last, in Kotlin suspend-function style.
 */
public interface ChatRepository {
    Object uploadFile(String roomId, FullFileInfo fileInfo, Continuation continuation);

    Object updateProgress(FileProgressEventBody event, Continuation continuation);

    Object sendMessage(ChatMessageEntity message, Continuation continuation);

    Object updateTransferState(String messageId, TransferState state, Continuation continuation);

    Object changeTransferState(String messageId, TransferState transitionFrom, TransferState transitionTo, Continuation continuation);

    Object updateAttachmentPath(String messageId, String path, Continuation continuation);

    Object cancelTransfer(String messageId, Continuation continuation);

    Object deleteMessage(String messageId, Continuation continuation);

    Object resendMessage(String messageId, Continuation continuation);

    Object markAllRead(List list, Continuation continuation);

    Object onAttachmentMessage(ChatMessageBody message, String roomId, boolean outgoing, Continuation continuation);

    Object joinRoom(UploadAction uploadAction, FileInfo fileInfo, Continuation continuation);

    Object fetchRoom(String roomId, Continuation continuation);

    Flow observeRoom(String roomId);

    Flow observeOngoingRoom(OngoingRoom room);

    Flow observeMessages(String roomId, TransferState state, MessageType type);

    Object loadConfig(Continuation continuation);

    /**
     * error can arrive as null when a caller goes through the default bridge.
     */
    Object clearTransferSession(String messageId, TransferState newState, TransferError error, Continuation continuation);

    Flow observeTransfersByType(String roomId, TransferState state, MessageType type);

    Flow observeTransfers(String roomId, TransferState state);

    /**
     * Static bridges that fill in omitted default arguments, then call the interface method on the
     * given repository.
     */
    abstract class ChatRepositoryDefaults {

        /**
         * mask carries one bit per declared parameter. handle must be null, or the call throws.
         */
        public static Object clearTransferSession(ChatRepository chatRepository, String messageId, TransferState newState, TransferError error, Continuation continuation, int mask, Object handle) {
            if (handle != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: clearTransferSession");
            }
            // Bit value 4 marks the third parameter, error. When it is set, error becomes null and
            // any passed value is dropped.
            if ((mask & 4) != 0) {
                error = null;
            }
            return chatRepository.clearTransferSession(messageId, newState, error, continuation);
        }

        public static Object onAttachmentMessage(ChatRepository chatRepository, ChatMessageBody chatMessageBody, String roomId, boolean outgoing, Continuation continuation, int mask, Object handle) {
            if (handle != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAttachmentMessage");
            }
            // Bit value 4 marks the third parameter here, outgoing, which then defaults to false.
            if ((mask & 4) != 0) {
                outgoing = false;
            }
            return chatRepository.onAttachmentMessage(chatMessageBody, roomId, outgoing, continuation);
        }
    }
}

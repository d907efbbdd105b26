package app.signaling;

import java.util.Set;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import net.quaritor.sabhalib.signaling.protocol.SupportType;

import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload;
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload;
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload;
import net.quaritor.sabhalib.data.chat.TypingNotificationBody;
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent;
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody;

import solsaRen.signaling.SignalingClient;

import peer.call.StreamState;

import continuation.e_2;

/**
 * Adds call state, connection state and chat events to SignalingClient, along with the fetch, send
 * and file operations.
 */
public interface RtcSignalingClient extends SignalingClient {
    /**
     * callState and connectionState are StateFlows, so a new collector sees the latest value at
     * once. chatEvents is a SharedFlow and gives no such guarantee.
     */
    StateFlow callState();

    StateFlow connectionState();

    /**
     * Methods that take a continuation return Object and finish asynchronously. The void senders
     * below return nothing to the caller.
     */
    Object fetchCurrentUser(e_2 continuation);

    Object fetchMessages(GetMessagesRequestPayload getMessagesRequestPayload, e_2 continuation);

    Object fetchRoom(String roomId, e_2 continuation);

    Object fetchSession(int id, e_2 continuation);

    Object fetchUser(String userId, e_2 continuation);

    Object fetchUsersByIds(Set userIds, e_2 continuation);

    Object getUserProfile(String userId, e_2 continuation);

    Object request(String first, String second, e_2 continuation);

    Object openSession(e_2 continuation);

    Object transferFile(int id, SupportType supportType, e_2 continuation);

    Object uploadFile(FileUploadRequestBody fileUploadRequestBody, e_2 continuation);

    SharedFlow chatEvents();

    void leaveRoom(String roomId);

    void sendCallEvent(String targetUserId, StreamState event, String peerConnectionId);

    void sendCallExit(CallExitEvent event);

    void sendChatMessage(SendMessageRequestPayload payload);

    void sendMessageAck(ChatMessageAckPayload payload);

    void sendTyping(TypingNotificationBody payload);

    void cancelChatInvite(String roomId);

    void cancelCall(String sessionId);

    void closeConnection();
}

/*
 * Defines a fixed table of protocol message keys, each a Kotlin Pair that joins one MessageType
 * with one MessageKind, so a message is identified by both values together. Every key is created
 * once, when the class is initialized, and is then only read, through its public field or its
 * getter; both return the same object. Kotlin's Pair compares by its two components, so a pair
 * built elsewhere from the same type and kind equals the matching key here and has the same hash
 * code. That makes these keys usable for map lookups and equals checks. Several message types
 * appear under more than one kind, which gives distinct keys that differ only in the kind.
 */
package app.signaling;

import kotlin.Pair;

import net.quaritor.sabhalib.signaling.protocol.MessageKind;
import net.quaritor.sabhalib.signaling.protocol.MessageType;

/**
 * Holds one shared key (a Pair) for each protocol message, pairing a MessageType with a MessageKind.
 * The fields are public, for Kotlin callers, and each also has a static getter. The class
 * has only static members and is used without instances.
 */
public abstract class MessageTypes {
    /**
     * Every field name here ends in the kind it carries (Event, Request or Response). The
     * initializers run in declaration order during class initialization, before any getter can
     * return a key.
     */
    public static final Pair<MessageType, MessageKind> callMediaIceCandidatesEvent = new Pair<>(MessageType.CALL_MEDIA_ICE_CANDIDATES, MessageKind.EVENT);
    /**
     * CALL_MEDIA_DESCRIPTION is keyed twice, once per kind. The two keys share the first component
     * but differ in the second, so they are unequal and can sit side by side as separate map
     * entries.
     */
    public static final Pair<MessageType, MessageKind> callMediaDescriptionRequest = new Pair<>(MessageType.CALL_MEDIA_DESCRIPTION, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> callMediaDescriptionResponse = new Pair<>(MessageType.CALL_MEDIA_DESCRIPTION, MessageKind.RESPONSE);
    /**
     * The ping request and the pong response use two different types, PING and PONG. Code that
     * matches a response to its request by MessageType alone would therefore not pair these two,
     * unlike CALL_JOIN below.
     */
    public static final Pair<MessageType, MessageKind> pingRequest = new Pair<>(MessageType.PING, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> pongResponse = new Pair<>(MessageType.PONG, MessageKind.RESPONSE);
    /**
     * PEER_ACK is keyed only as an EVENT; this class declares no request or response key for it.
     */
    public static final Pair<MessageType, MessageKind> peerAckEvent = new Pair<>(MessageType.PEER_ACK, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> callPeerMediaStateEvent = new Pair<>(MessageType.CALL_PEER_MEDIA_STATE, MessageKind.EVENT);
    /**
     * CALL_JOIN, and CALL_INVITE on the next lines, each get a REQUEST key and a RESPONSE key with
     * the same first component. For example, callJoinRequest.getFirst() equals
     * callJoinResponse.getFirst(), while getSecond() differs.
     */
    public static final Pair<MessageType, MessageKind> callJoinRequest = new Pair<>(MessageType.CALL_JOIN, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> callJoinResponse = new Pair<>(MessageType.CALL_JOIN, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> callInviteRequest = new Pair<>(MessageType.CALL_INVITE, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> callInviteResponse = new Pair<>(MessageType.CALL_INVITE, MessageKind.RESPONSE);
    /**
     * The call-ending keys use three separate types. CALL_CANCEL and CALL_LEAVE are events only,
     * and CALL_EXIT appears as event, request and response.
     */
    public static final Pair<MessageType, MessageKind> callCancelEvent = new Pair<>(MessageType.CALL_CANCEL, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> callLeaveEvent = new Pair<>(MessageType.CALL_LEAVE, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> callExitEvent = new Pair<>(MessageType.CALL_EXIT, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> callExitRequest = new Pair<>(MessageType.CALL_EXIT, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> callExitResponse = new Pair<>(MessageType.CALL_EXIT, MessageKind.RESPONSE);
    /**
     * CALL_USERS also has all three kinds. A lookup keyed on the full Pair tells them apart, while
     * one keyed on the MessageType alone would merge the three into one.
     */
    public static final Pair<MessageType, MessageKind> callUsersEvent = new Pair<>(MessageType.CALL_USERS, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> callUsersRequest = new Pair<>(MessageType.CALL_USERS, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> callUsersResponse = new Pair<>(MessageType.CALL_USERS, MessageKind.RESPONSE);
    /**
     * USER_GET_BY_IDS sits among the call keys but forms its own request and response pair.
     */
    public static final Pair<MessageType, MessageKind> userGetByIdsRequest = new Pair<>(MessageType.USER_GET_BY_IDS, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> userGetByIdsResponse = new Pair<>(MessageType.USER_GET_BY_IDS, MessageKind.RESPONSE);
    /**
     * These two call keys are events only; this class has no request or response key for either
     * type.
     */
    public static final Pair<MessageType, MessageKind> callParticipantStateChangeEvent = new Pair<>(MessageType.CALL_PARTICIPANT_STATE_CHANGE, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> callStatusChangedEvent = new Pair<>(MessageType.CALL_STATUS_CHANGED, MessageKind.EVENT);
    /**
     * SETUP, and TEARDOWN after it, each have a REQUEST key and a RESPONSE key and no EVENT key.
     */
    public static final Pair<MessageType, MessageKind> setupRequest = new Pair<>(MessageType.SETUP, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> setupResponse = new Pair<>(MessageType.SETUP, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> teardownRequest = new Pair<>(MessageType.TEARDOWN, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> teardownResponse = new Pair<>(MessageType.TEARDOWN, MessageKind.RESPONSE);
    /**
     * chatInviteEvent is only an EVENT key, while the chat message keys below cover all three
     * kinds.
     */
    public static final Pair<MessageType, MessageKind> chatInviteEvent = new Pair<>(MessageType.CHAT_INVITE, MessageKind.EVENT);
    /**
     * CHAT_MESSAGE is keyed as REQUEST, RESPONSE and EVENT on consecutive lines, which gives three
     * unequal Pairs. For example, chatMessageRequest and chatMessageEvent differ only in their
     * second component.
     */
    public static final Pair<MessageType, MessageKind> chatMessageRequest = new Pair<>(MessageType.CHAT_MESSAGE, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> chatMessageResponse = new Pair<>(MessageType.CHAT_MESSAGE, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> chatMessageEvent = new Pair<>(MessageType.CHAT_MESSAGE, MessageKind.EVENT);
    /**
     * The CHAT_MESSAGE_ACK keys are split: the EVENT is here, and the REQUEST and RESPONSE come
     * after the typing keys. Their position in the class has no effect on equality or lookup.
     */
    public static final Pair<MessageType, MessageKind> chatMessageAckEvent = new Pair<>(MessageType.CHAT_MESSAGE_ACK, MessageKind.EVENT);
    /**
     * CHAT_TYPING likewise has all three kinds, each a separate Pair.
     */
    public static final Pair<MessageType, MessageKind> chatTypingRequest = new Pair<>(MessageType.CHAT_TYPING, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> chatTypingResponse = new Pair<>(MessageType.CHAT_TYPING, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> chatTypingEvent = new Pair<>(MessageType.CHAT_TYPING, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> chatMessageAckRequest = new Pair<>(MessageType.CHAT_MESSAGE_ACK, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> chatMessageAckResponse = new Pair<>(MessageType.CHAT_MESSAGE_ACK, MessageKind.RESPONSE);
    /**
     * CHAT_ROOM_USERS is keyed as an event only. The three types after it, CHAT_JOIN_ROOM,
     * CHAT_GET_ROOM_HISTORY and CHAT_GET_ROOM_MESSAGES, each come as a request and response pair.
     */
    public static final Pair<MessageType, MessageKind> chatRoomUsersEvent = new Pair<>(MessageType.CHAT_ROOM_USERS, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> chatJoinRoomRequest = new Pair<>(MessageType.CHAT_JOIN_ROOM, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> chatJoinRoomResponse = new Pair<>(MessageType.CHAT_JOIN_ROOM, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> chatGetRoomHistoryRequest = new Pair<>(MessageType.CHAT_GET_ROOM_HISTORY, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> chatGetRoomHistoryResponse = new Pair<>(MessageType.CHAT_GET_ROOM_HISTORY, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> chatGetRoomMessagesRequest = new Pair<>(MessageType.CHAT_GET_ROOM_MESSAGES, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> chatGetRoomMessagesResponse = new Pair<>(MessageType.CHAT_GET_ROOM_MESSAGES, MessageKind.RESPONSE);
    /**
     * Among the ROOM_ keys, ROOM_LEAVE is the only one with a request and a response. The removed,
     * participant-added, participant-removed and updated keys are events only.
     */
    public static final Pair<MessageType, MessageKind> roomRemovedEvent = new Pair<>(MessageType.ROOM_REMOVED, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> roomLeaveRequest = new Pair<>(MessageType.ROOM_LEAVE, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> roomLeaveResponse = new Pair<>(MessageType.ROOM_LEAVE, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> roomParticipantAddedEvent = new Pair<>(MessageType.ROOM_PARTICIPANT_ADDED, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> roomParticipantRemovedEvent = new Pair<>(MessageType.ROOM_PARTICIPANT_REMOVED, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> roomUpdatedEvent = new Pair<>(MessageType.ROOM_UPDATED, MessageKind.EVENT);
    /**
     * SR_SUBMIT, SR_GET and SR_CANCEL each have a request key and a response key, and SR_CHANGE
     * has only an event key.
     */
    public static final Pair<MessageType, MessageKind> srSubmitRequest = new Pair<>(MessageType.SR_SUBMIT, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> srSubmitResponse = new Pair<>(MessageType.SR_SUBMIT, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> srGetRequest = new Pair<>(MessageType.SR_GET, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> srGetResponse = new Pair<>(MessageType.SR_GET, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> srCancelRequest = new Pair<>(MessageType.SR_CANCEL, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> srCancelResponse = new Pair<>(MessageType.SR_CANCEL, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> srChangeEvent = new Pair<>(MessageType.SR_CHANGE, MessageKind.EVENT);
    /**
     * FILE_UPLOAD, FILE_DOWNLOAD, FILE_CANCEL and FILE_TRANSFER_SESSIONS come as request and
     * response pairs. FILE_PROGRESS is the single event in the file group.
     */
    public static final Pair<MessageType, MessageKind> fileUploadRequest = new Pair<>(MessageType.FILE_UPLOAD, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> fileUploadResponse = new Pair<>(MessageType.FILE_UPLOAD, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> fileDownloadRequest = new Pair<>(MessageType.FILE_DOWNLOAD, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> fileDownloadResponse = new Pair<>(MessageType.FILE_DOWNLOAD, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> fileCancelRequest = new Pair<>(MessageType.FILE_CANCEL, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> fileCancelResponse = new Pair<>(MessageType.FILE_CANCEL, MessageKind.RESPONSE);
    public static final Pair<MessageType, MessageKind> fileProgressEvent = new Pair<>(MessageType.FILE_PROGRESS, MessageKind.EVENT);
    public static final Pair<MessageType, MessageKind> fileTransferSessionsRequest = new Pair<>(MessageType.FILE_TRANSFER_SESSIONS, MessageKind.REQUEST);
    public static final Pair<MessageType, MessageKind> fileTransferSessionsResponse = new Pair<>(MessageType.FILE_TRANSFER_SESSIONS, MessageKind.RESPONSE);
    /**
     * This is the only key whose MessageType is ERROR_RESPONSE. Its kind is RESPONSE, so a check
     * on the kind alone treats it like any other response, and only the first component tells it
     * apart.
     */
    public static final Pair<MessageType, MessageKind> errorResponse = new Pair<>(MessageType.ERROR_RESPONSE, MessageKind.RESPONSE);
    /**
     * Each getter returns the stored field itself rather than a new Pair, so the field and the
     * getter's result are the same object and == holds between them. Because these methods are
     * static final, a subclass cannot declare a static method with the same signature to hide
     * them.
     */
    public static final Pair<MessageType, MessageKind> getCallCancelEvent() {
        return MessageTypes.callCancelEvent;
    }

    /**
     * The getters are not in field order, so a key's getter has to be found by name; the returned
     * objects are the same either way.
     */
    public static final Pair<MessageType, MessageKind> getCallExitEvent() {
        return MessageTypes.callExitEvent;
    }

    public static final Pair<MessageType, MessageKind> getCallExitRequest() {
        return MessageTypes.callExitRequest;
    }

    public static final Pair<MessageType, MessageKind> getCallExitResponse() {
        return MessageTypes.callExitResponse;
    }

    public static final Pair<MessageType, MessageKind> getCallInviteRequest() {
        return MessageTypes.callInviteRequest;
    }

    public static final Pair<MessageType, MessageKind> getCallInviteResponse() {
        return MessageTypes.callInviteResponse;
    }

    public static final Pair<MessageType, MessageKind> getCallJoinRequest() {
        return MessageTypes.callJoinRequest;
    }

    public static final Pair<MessageType, MessageKind> getCallJoinResponse() {
        return MessageTypes.callJoinResponse;
    }

    public static final Pair<MessageType, MessageKind> getCallLeaveEvent() {
        return MessageTypes.callLeaveEvent;
    }

    /**
     * The two CALL_MEDIA_DESCRIPTION getters return two distinct keys that agree on getFirst() and
     * differ on getSecond().
     */
    public static final Pair<MessageType, MessageKind> getCallMediaDescriptionRequest() {
        return MessageTypes.callMediaDescriptionRequest;
    }

    public static final Pair<MessageType, MessageKind> getCallMediaDescriptionResponse() {
        return MessageTypes.callMediaDescriptionResponse;
    }

    public static final Pair<MessageType, MessageKind> getCallMediaIceCandidatesEvent() {
        return MessageTypes.callMediaIceCandidatesEvent;
    }

    public static final Pair<MessageType, MessageKind> getCallParticipantStateChangeEvent() {
        return MessageTypes.callParticipantStateChangeEvent;
    }

    public static final Pair<MessageType, MessageKind> getCallPeerMediaStateEvent() {
        return MessageTypes.callPeerMediaStateEvent;
    }

    public static final Pair<MessageType, MessageKind> getCallStatusChangedEvent() {
        return MessageTypes.callStatusChangedEvent;
    }

    public static final Pair<MessageType, MessageKind> getCallUsersEvent() {
        return MessageTypes.callUsersEvent;
    }

    public static final Pair<MessageType, MessageKind> getCallUsersRequest() {
        return MessageTypes.callUsersRequest;
    }

    public static final Pair<MessageType, MessageKind> getCallUsersResponse() {
        return MessageTypes.callUsersResponse;
    }

    /**
     * A pair a caller builds from MessageType.USER_GET_BY_IDS and MessageKind.REQUEST is a
     * different object from the one returned here, but equals between them gives true and their
     * hash codes match.
     */
    public static final Pair<MessageType, MessageKind> getUserGetByIdsRequest() {
        return MessageTypes.userGetByIdsRequest;
    }

    public static final Pair<MessageType, MessageKind> getUserGetByIdsResponse() {
        return MessageTypes.userGetByIdsResponse;
    }

    public static final Pair<MessageType, MessageKind> getChatGetRoomHistoryRequest() {
        return MessageTypes.chatGetRoomHistoryRequest;
    }

    public static final Pair<MessageType, MessageKind> getChatGetRoomHistoryResponse() {
        return MessageTypes.chatGetRoomHistoryResponse;
    }

    public static final Pair<MessageType, MessageKind> getChatGetRoomMessagesRequest() {
        return MessageTypes.chatGetRoomMessagesRequest;
    }

    public static final Pair<MessageType, MessageKind> getChatGetRoomMessagesResponse() {
        return MessageTypes.chatGetRoomMessagesResponse;
    }

    public static final Pair<MessageType, MessageKind> getChatInviteEvent() {
        return MessageTypes.chatInviteEvent;
    }

    public static final Pair<MessageType, MessageKind> getChatJoinRoomRequest() {
        return MessageTypes.chatJoinRoomRequest;
    }

    public static final Pair<MessageType, MessageKind> getChatJoinRoomResponse() {
        return MessageTypes.chatJoinRoomResponse;
    }

    /**
     * The three CHAT_MESSAGE_ACK getters, one per kind, sit together here even though their fields
     * are declared apart.
     */
    public static final Pair<MessageType, MessageKind> getChatMessageAckEvent() {
        return MessageTypes.chatMessageAckEvent;
    }

    public static final Pair<MessageType, MessageKind> getChatMessageAckRequest() {
        return MessageTypes.chatMessageAckRequest;
    }

    public static final Pair<MessageType, MessageKind> getChatMessageAckResponse() {
        return MessageTypes.chatMessageAckResponse;
    }

    public static final Pair<MessageType, MessageKind> getChatMessageEvent() {
        return MessageTypes.chatMessageEvent;
    }

    public static final Pair<MessageType, MessageKind> getChatMessageRequest() {
        return MessageTypes.chatMessageRequest;
    }

    public static final Pair<MessageType, MessageKind> getChatMessageResponse() {
        return MessageTypes.chatMessageResponse;
    }

    public static final Pair<MessageType, MessageKind> getChatRoomUsersEvent() {
        return MessageTypes.chatRoomUsersEvent;
    }

    public static final Pair<MessageType, MessageKind> getChatTypingEvent() {
        return MessageTypes.chatTypingEvent;
    }

    public static final Pair<MessageType, MessageKind> getChatTypingRequest() {
        return MessageTypes.chatTypingRequest;
    }

    public static final Pair<MessageType, MessageKind> getChatTypingResponse() {
        return MessageTypes.chatTypingResponse;
    }

    public static final Pair<MessageType, MessageKind> getErrorResponse() {
        return MessageTypes.errorResponse;
    }

    public static final Pair<MessageType, MessageKind> getFileCancelRequest() {
        return MessageTypes.fileCancelRequest;
    }

    public static final Pair<MessageType, MessageKind> getFileCancelResponse() {
        return MessageTypes.fileCancelResponse;
    }

    public static final Pair<MessageType, MessageKind> getFileDownloadRequest() {
        return MessageTypes.fileDownloadRequest;
    }

    public static final Pair<MessageType, MessageKind> getFileDownloadResponse() {
        return MessageTypes.fileDownloadResponse;
    }

    /**
     * Returns the only EVENT key in the file group; the other file getters return request or
     * response keys.
     */
    public static final Pair<MessageType, MessageKind> getFileProgressEvent() {
        return MessageTypes.fileProgressEvent;
    }

    public static final Pair<MessageType, MessageKind> getFileTransferSessionsRequest() {
        return MessageTypes.fileTransferSessionsRequest;
    }

    public static final Pair<MessageType, MessageKind> getFileTransferSessionsResponse() {
        return MessageTypes.fileTransferSessionsResponse;
    }

    public static final Pair<MessageType, MessageKind> getFileUploadRequest() {
        return MessageTypes.fileUploadRequest;
    }

    public static final Pair<MessageType, MessageKind> getFileUploadResponse() {
        return MessageTypes.fileUploadResponse;
    }

    public static final Pair<MessageType, MessageKind> getPeerAckEvent() {
        return MessageTypes.peerAckEvent;
    }

    /**
     * getPingRequest and getPongResponse return keys whose getFirst() gives PING and PONG
     * respectively, not one shared type.
     */
    public static final Pair<MessageType, MessageKind> getPingRequest() {
        return MessageTypes.pingRequest;
    }

    public static final Pair<MessageType, MessageKind> getPongResponse() {
        return MessageTypes.pongResponse;
    }

    public static final Pair<MessageType, MessageKind> getRoomLeaveRequest() {
        return MessageTypes.roomLeaveRequest;
    }

    public static final Pair<MessageType, MessageKind> getRoomLeaveResponse() {
        return MessageTypes.roomLeaveResponse;
    }

    public static final Pair<MessageType, MessageKind> getRoomParticipantAddedEvent() {
        return MessageTypes.roomParticipantAddedEvent;
    }

    public static final Pair<MessageType, MessageKind> getRoomParticipantRemovedEvent() {
        return MessageTypes.roomParticipantRemovedEvent;
    }

    public static final Pair<MessageType, MessageKind> getRoomRemovedEvent() {
        return MessageTypes.roomRemovedEvent;
    }

    public static final Pair<MessageType, MessageKind> getRoomUpdatedEvent() {
        return MessageTypes.roomUpdatedEvent;
    }

    public static final Pair<MessageType, MessageKind> getSetupRequest() {
        return MessageTypes.setupRequest;
    }

    public static final Pair<MessageType, MessageKind> getSetupResponse() {
        return MessageTypes.setupResponse;
    }

    public static final Pair<MessageType, MessageKind> getSrCancelRequest() {
        return MessageTypes.srCancelRequest;
    }

    public static final Pair<MessageType, MessageKind> getSrCancelResponse() {
        return MessageTypes.srCancelResponse;
    }

    /**
     * Returns the only EVENT key among the SR_ entries.
     */
    public static final Pair<MessageType, MessageKind> getSrChangeEvent() {
        return MessageTypes.srChangeEvent;
    }

    public static final Pair<MessageType, MessageKind> getSrGetRequest() {
        return MessageTypes.srGetRequest;
    }

    public static final Pair<MessageType, MessageKind> getSrGetResponse() {
        return MessageTypes.srGetResponse;
    }

    public static final Pair<MessageType, MessageKind> getSrSubmitRequest() {
        return MessageTypes.srSubmitRequest;
    }

    public static final Pair<MessageType, MessageKind> getSrSubmitResponse() {
        return MessageTypes.srSubmitResponse;
    }

    public static final Pair<MessageType, MessageKind> getTeardownRequest() {
        return MessageTypes.teardownRequest;
    }

    /**
     * Like every getter here, this one reads the static field directly, so it returns the value
     * fixed when the class was initialized.
     */
    public static final Pair<MessageType, MessageKind> getTeardownResponse() {
        return MessageTypes.teardownResponse;
    }
}

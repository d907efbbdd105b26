package app.signaling;

import adapter.AdapterKey;

import protocol.MessageKind;
import protocol.MessageType;

/**
 * Holds one shared AdapterKey for each protocol message, pairing a MessageType with a MessageKind.
 * The fields are private, so these keys can only be reached through the static getters. The class
 * has only static members and is used without instances.
 */
public abstract class MessageTypes {
    /**
     * All keys are built once, in declaration order, when the class initializes. So every getter
     * returns a non-null key, and the same instance on each call. Field order has no meaning; the
     * getters below follow their own order.
     */
    private static final AdapterKey callMediaIceCandidatesEvent = new AdapterKey(MessageType.CALL_MEDIA_ICE_CANDIDATES, MessageKind.EVENT);
    private static final AdapterKey callMediaDescriptionRequest = new AdapterKey(MessageType.CALL_MEDIA_DESCRIPTION, MessageKind.REQUEST);
    private static final AdapterKey callMediaDescriptionResponse = new AdapterKey(MessageType.CALL_MEDIA_DESCRIPTION, MessageKind.RESPONSE);
    /**
     * A ping and its reply use different types. The reply is keyed under PONG with the RESPONSE
     * kind. No key here pairs PING with RESPONSE or PONG with REQUEST.
     */
    private static final AdapterKey pingRequest = new AdapterKey(MessageType.PING, MessageKind.REQUEST);
    private static final AdapterKey pongResponse = new AdapterKey(MessageType.PONG, MessageKind.RESPONSE);
    /**
     * Several call types exist here only as events, with no request or response key: ICE
     * candidates, peer ack, peer media state, participant state change, status change, cancel and
     * leave.
     */
    private static final AdapterKey peerAckEvent = new AdapterKey(MessageType.PEER_ACK, MessageKind.EVENT);
    private static final AdapterKey callPeerMediaStateEvent = new AdapterKey(MessageType.CALL_PEER_MEDIA_STATE, MessageKind.EVENT);
    /**
     * Join and invite have a request and a response, but no event key.
     */
    private static final AdapterKey callJoinRequest = new AdapterKey(MessageType.CALL_JOIN, MessageKind.REQUEST);
    private static final AdapterKey callJoinResponse = new AdapterKey(MessageType.CALL_JOIN, MessageKind.RESPONSE);
    private static final AdapterKey callInviteRequest = new AdapterKey(MessageType.CALL_INVITE, MessageKind.REQUEST);
    private static final AdapterKey callInviteResponse = new AdapterKey(MessageType.CALL_INVITE, MessageKind.RESPONSE);
    private static final AdapterKey callCancelEvent = new AdapterKey(MessageType.CALL_CANCEL, MessageKind.EVENT);
    private static final AdapterKey callLeaveEvent = new AdapterKey(MessageType.CALL_LEAVE, MessageKind.EVENT);
    /**
     * CALL_EXIT appears under all three kinds. The event, request and response share one type and
     * differ only in kind. Picking the wrong getter gives a key with the right type but the wrong
     * kind.
     */
    private static final AdapterKey callExitEvent = new AdapterKey(MessageType.CALL_EXIT, MessageKind.EVENT);
    private static final AdapterKey callExitRequest = new AdapterKey(MessageType.CALL_EXIT, MessageKind.REQUEST);
    private static final AdapterKey callExitResponse = new AdapterKey(MessageType.CALL_EXIT, MessageKind.RESPONSE);
    /**
     * CALL_USERS also has all three kinds, so the same care applies as for CALL_EXIT.
     */
    private static final AdapterKey callUsersEvent = new AdapterKey(MessageType.CALL_USERS, MessageKind.EVENT);
    private static final AdapterKey callUsersRequest = new AdapterKey(MessageType.CALL_USERS, MessageKind.REQUEST);
    private static final AdapterKey callUsersResponse = new AdapterKey(MessageType.CALL_USERS, MessageKind.RESPONSE);
    /**
     * Looking up users by ids is a request and response pair with no event.
     */
    private static final AdapterKey userGetByIdsRequest = new AdapterKey(MessageType.USER_GET_BY_IDS, MessageKind.REQUEST);
    private static final AdapterKey userGetByIdsResponse = new AdapterKey(MessageType.USER_GET_BY_IDS, MessageKind.RESPONSE);
    private static final AdapterKey callParticipantStateChangeEvent = new AdapterKey(MessageType.CALL_PARTICIPANT_STATE_CHANGE, MessageKind.EVENT);
    private static final AdapterKey callStatusChangedEvent = new AdapterKey(MessageType.CALL_STATUS_CHANGED, MessageKind.EVENT);
    /**
     * SETUP and TEARDOWN each have only a request and a response.
     */
    private static final AdapterKey setupRequest = new AdapterKey(MessageType.SETUP, MessageKind.REQUEST);
    private static final AdapterKey setupResponse = new AdapterKey(MessageType.SETUP, MessageKind.RESPONSE);
    private static final AdapterKey teardownRequest = new AdapterKey(MessageType.TEARDOWN, MessageKind.REQUEST);
    private static final AdapterKey teardownResponse = new AdapterKey(MessageType.TEARDOWN, MessageKind.RESPONSE);
    /**
     * A chat invite exists here only as an event; there is no invite request key.
     */
    private static final AdapterKey chatInviteEvent = new AdapterKey(MessageType.CHAT_INVITE, MessageKind.EVENT);
    /**
     * CHAT_MESSAGE has a request, a response and an event under one type.
     */
    private static final AdapterKey chatMessageRequest = new AdapterKey(MessageType.CHAT_MESSAGE, MessageKind.REQUEST);
    private static final AdapterKey chatMessageResponse = new AdapterKey(MessageType.CHAT_MESSAGE, MessageKind.RESPONSE);
    private static final AdapterKey chatMessageEvent = new AdapterKey(MessageType.CHAT_MESSAGE, MessageKind.EVENT);
    /**
     * The CHAT_MESSAGE_ACK event is declared apart from its request and response further down, but
     * all three share the type.
     */
    private static final AdapterKey chatMessageAckEvent = new AdapterKey(MessageType.CHAT_MESSAGE_ACK, MessageKind.EVENT);
    /**
     * CHAT_TYPING, like CHAT_MESSAGE, has all three kinds.
     */
    private static final AdapterKey chatTypingRequest = new AdapterKey(MessageType.CHAT_TYPING, MessageKind.REQUEST);
    private static final AdapterKey chatTypingResponse = new AdapterKey(MessageType.CHAT_TYPING, MessageKind.RESPONSE);
    private static final AdapterKey chatTypingEvent = new AdapterKey(MessageType.CHAT_TYPING, MessageKind.EVENT);
    private static final AdapterKey chatMessageAckRequest = new AdapterKey(MessageType.CHAT_MESSAGE_ACK, MessageKind.REQUEST);
    private static final AdapterKey chatMessageAckResponse = new AdapterKey(MessageType.CHAT_MESSAGE_ACK, MessageKind.RESPONSE);
    private static final AdapterKey chatRoomUsersEvent = new AdapterKey(MessageType.CHAT_ROOM_USERS, MessageKind.EVENT);
    private static final AdapterKey chatJoinRoomRequest = new AdapterKey(MessageType.CHAT_JOIN_ROOM, MessageKind.REQUEST);
    private static final AdapterKey chatJoinRoomResponse = new AdapterKey(MessageType.CHAT_JOIN_ROOM, MessageKind.RESPONSE);
    private static final AdapterKey chatGetRoomHistoryRequest = new AdapterKey(MessageType.CHAT_GET_ROOM_HISTORY, MessageKind.REQUEST);
    private static final AdapterKey chatGetRoomHistoryResponse = new AdapterKey(MessageType.CHAT_GET_ROOM_HISTORY, MessageKind.RESPONSE);
    private static final AdapterKey chatGetRoomMessagesRequest = new AdapterKey(MessageType.CHAT_GET_ROOM_MESSAGES, MessageKind.REQUEST);
    private static final AdapterKey chatGetRoomMessagesResponse = new AdapterKey(MessageType.CHAT_GET_ROOM_MESSAGES, MessageKind.RESPONSE);
    /**
     * Among room types, only ROOM_LEAVE has a request and a response. Removal, participant added,
     * participant removed and update are events only.
     */
    private static final AdapterKey roomRemovedEvent = new AdapterKey(MessageType.ROOM_REMOVED, MessageKind.EVENT);
    private static final AdapterKey roomLeaveRequest = new AdapterKey(MessageType.ROOM_LEAVE, MessageKind.REQUEST);
    private static final AdapterKey roomLeaveResponse = new AdapterKey(MessageType.ROOM_LEAVE, MessageKind.RESPONSE);
    private static final AdapterKey roomParticipantAddedEvent = new AdapterKey(MessageType.ROOM_PARTICIPANT_ADDED, MessageKind.EVENT);
    private static final AdapterKey roomParticipantRemovedEvent = new AdapterKey(MessageType.ROOM_PARTICIPANT_REMOVED, MessageKind.EVENT);
    private static final AdapterKey roomUpdatedEvent = new AdapterKey(MessageType.ROOM_UPDATED, MessageKind.EVENT);
    /**
     * The SR types submit, get and cancel are request and response pairs. SR_CHANGE is only an
     * event.
     */
    private static final AdapterKey srSubmitRequest = new AdapterKey(MessageType.SR_SUBMIT, MessageKind.REQUEST);
    private static final AdapterKey srSubmitResponse = new AdapterKey(MessageType.SR_SUBMIT, MessageKind.RESPONSE);
    private static final AdapterKey srGetRequest = new AdapterKey(MessageType.SR_GET, MessageKind.REQUEST);
    private static final AdapterKey srGetResponse = new AdapterKey(MessageType.SR_GET, MessageKind.RESPONSE);
    private static final AdapterKey srCancelRequest = new AdapterKey(MessageType.SR_CANCEL, MessageKind.REQUEST);
    private static final AdapterKey srCancelResponse = new AdapterKey(MessageType.SR_CANCEL, MessageKind.RESPONSE);
    private static final AdapterKey srChangeEvent = new AdapterKey(MessageType.SR_CHANGE, MessageKind.EVENT);
    /**
     * File upload, download, cancel and sessions are request and response pairs. Progress arrives
     * only as an event.
     */
    private static final AdapterKey fileUploadRequest = new AdapterKey(MessageType.FILE_UPLOAD, MessageKind.REQUEST);
    private static final AdapterKey fileUploadResponse = new AdapterKey(MessageType.FILE_UPLOAD, MessageKind.RESPONSE);
    private static final AdapterKey fileDownloadRequest = new AdapterKey(MessageType.FILE_DOWNLOAD, MessageKind.REQUEST);
    private static final AdapterKey fileDownloadResponse = new AdapterKey(MessageType.FILE_DOWNLOAD, MessageKind.RESPONSE);
    private static final AdapterKey fileCancelRequest = new AdapterKey(MessageType.FILE_CANCEL, MessageKind.REQUEST);
    private static final AdapterKey fileCancelResponse = new AdapterKey(MessageType.FILE_CANCEL, MessageKind.RESPONSE);
    private static final AdapterKey fileProgressEvent = new AdapterKey(MessageType.FILE_PROGRESS, MessageKind.EVENT);
    private static final AdapterKey fileTransferSessionsRequest = new AdapterKey(MessageType.FILE_TRANSFER_SESSIONS, MessageKind.REQUEST);
    private static final AdapterKey fileTransferSessionsResponse = new AdapterKey(MessageType.FILE_TRANSFER_SESSIONS, MessageKind.RESPONSE);
    /**
     * ERROR_RESPONSE exists only with the RESPONSE kind; there is no request or event for it.
     */
    private static final AdapterKey errorResponse = new AdapterKey(MessageType.ERROR_RESPONSE, MessageKind.RESPONSE);
    /**
     * Each getter returns its shared static key unchanged. Because the fields are private, a new
     * key needs both a field and a getter to be usable.
     */
    public static final AdapterKey getCallCancelEvent() {
        return MessageTypes.callCancelEvent;
    }

    public static final AdapterKey getCallExitEvent() {
        return MessageTypes.callExitEvent;
    }

    public static final AdapterKey getCallExitRequest() {
        return MessageTypes.callExitRequest;
    }

    public static final AdapterKey getCallExitResponse() {
        return MessageTypes.callExitResponse;
    }

    public static final AdapterKey getCallInviteRequest() {
        return MessageTypes.callInviteRequest;
    }

    public static final AdapterKey getCallInviteResponse() {
        return MessageTypes.callInviteResponse;
    }

    public static final AdapterKey getCallJoinRequest() {
        return MessageTypes.callJoinRequest;
    }

    public static final AdapterKey getCallJoinResponse() {
        return MessageTypes.callJoinResponse;
    }

    public static final AdapterKey getCallLeaveEvent() {
        return MessageTypes.callLeaveEvent;
    }

    public static final AdapterKey getCallMediaDescriptionRequest() {
        return MessageTypes.callMediaDescriptionRequest;
    }

    public static final AdapterKey getCallMediaDescriptionResponse() {
        return MessageTypes.callMediaDescriptionResponse;
    }

    public static final AdapterKey getCallMediaIceCandidatesEvent() {
        return MessageTypes.callMediaIceCandidatesEvent;
    }

    public static final AdapterKey getCallParticipantStateChangeEvent() {
        return MessageTypes.callParticipantStateChangeEvent;
    }

    public static final AdapterKey getCallPeerMediaStateEvent() {
        return MessageTypes.callPeerMediaStateEvent;
    }

    public static final AdapterKey getCallStatusChangedEvent() {
        return MessageTypes.callStatusChangedEvent;
    }

    public static final AdapterKey getCallUsersEvent() {
        return MessageTypes.callUsersEvent;
    }

    public static final AdapterKey getCallUsersRequest() {
        return MessageTypes.callUsersRequest;
    }

    public static final AdapterKey getCallUsersResponse() {
        return MessageTypes.callUsersResponse;
    }

    public static final AdapterKey getUserGetByIdsRequest() {
        return MessageTypes.userGetByIdsRequest;
    }

    public static final AdapterKey getUserGetByIdsResponse() {
        return MessageTypes.userGetByIdsResponse;
    }

    public static final AdapterKey getChatGetRoomHistoryRequest() {
        return MessageTypes.chatGetRoomHistoryRequest;
    }

    public static final AdapterKey getChatGetRoomHistoryResponse() {
        return MessageTypes.chatGetRoomHistoryResponse;
    }

    public static final AdapterKey getChatGetRoomMessagesRequest() {
        return MessageTypes.chatGetRoomMessagesRequest;
    }

    public static final AdapterKey getChatGetRoomMessagesResponse() {
        return MessageTypes.chatGetRoomMessagesResponse;
    }

    public static final AdapterKey getChatInviteEvent() {
        return MessageTypes.chatInviteEvent;
    }

    public static final AdapterKey getChatJoinRoomRequest() {
        return MessageTypes.chatJoinRoomRequest;
    }

    public static final AdapterKey getChatJoinRoomResponse() {
        return MessageTypes.chatJoinRoomResponse;
    }

    public static final AdapterKey getChatMessageAckEvent() {
        return MessageTypes.chatMessageAckEvent;
    }

    public static final AdapterKey getChatMessageAckRequest() {
        return MessageTypes.chatMessageAckRequest;
    }

    public static final AdapterKey getChatMessageAckResponse() {
        return MessageTypes.chatMessageAckResponse;
    }

    public static final AdapterKey getChatMessageEvent() {
        return MessageTypes.chatMessageEvent;
    }

    public static final AdapterKey getChatMessageRequest() {
        return MessageTypes.chatMessageRequest;
    }

    public static final AdapterKey getChatMessageResponse() {
        return MessageTypes.chatMessageResponse;
    }

    public static final AdapterKey getChatRoomUsersEvent() {
        return MessageTypes.chatRoomUsersEvent;
    }

    public static final AdapterKey getChatTypingEvent() {
        return MessageTypes.chatTypingEvent;
    }

    public static final AdapterKey getChatTypingRequest() {
        return MessageTypes.chatTypingRequest;
    }

    public static final AdapterKey getChatTypingResponse() {
        return MessageTypes.chatTypingResponse;
    }

    /**
     * This is the only key built on ERROR_RESPONSE.
     */
    public static final AdapterKey getErrorResponse() {
        return MessageTypes.errorResponse;
    }

    public static final AdapterKey getFileCancelRequest() {
        return MessageTypes.fileCancelRequest;
    }

    public static final AdapterKey getFileCancelResponse() {
        return MessageTypes.fileCancelResponse;
    }

    public static final AdapterKey getFileDownloadRequest() {
        return MessageTypes.fileDownloadRequest;
    }

    public static final AdapterKey getFileDownloadResponse() {
        return MessageTypes.fileDownloadResponse;
    }

    public static final AdapterKey getFileProgressEvent() {
        return MessageTypes.fileProgressEvent;
    }

    public static final AdapterKey getFileTransferSessionsRequest() {
        return MessageTypes.fileTransferSessionsRequest;
    }

    public static final AdapterKey getFileTransferSessionsResponse() {
        return MessageTypes.fileTransferSessionsResponse;
    }

    public static final AdapterKey getFileUploadRequest() {
        return MessageTypes.fileUploadRequest;
    }

    public static final AdapterKey getFileUploadResponse() {
        return MessageTypes.fileUploadResponse;
    }

    public static final AdapterKey getPeerAckEvent() {
        return MessageTypes.peerAckEvent;
    }

    /**
     * Its reply key is getPongResponse, which uses a different type than this request.
     */
    public static final AdapterKey getPingRequest() {
        return MessageTypes.pingRequest;
    }

    public static final AdapterKey getPongResponse() {
        return MessageTypes.pongResponse;
    }

    public static final AdapterKey getRoomLeaveRequest() {
        return MessageTypes.roomLeaveRequest;
    }

    public static final AdapterKey getRoomLeaveResponse() {
        return MessageTypes.roomLeaveResponse;
    }

    public static final AdapterKey getRoomParticipantAddedEvent() {
        return MessageTypes.roomParticipantAddedEvent;
    }

    public static final AdapterKey getRoomParticipantRemovedEvent() {
        return MessageTypes.roomParticipantRemovedEvent;
    }

    public static final AdapterKey getRoomRemovedEvent() {
        return MessageTypes.roomRemovedEvent;
    }

    public static final AdapterKey getRoomUpdatedEvent() {
        return MessageTypes.roomUpdatedEvent;
    }

    public static final AdapterKey getSetupRequest() {
        return MessageTypes.setupRequest;
    }

    public static final AdapterKey getSetupResponse() {
        return MessageTypes.setupResponse;
    }

    public static final AdapterKey getSrCancelRequest() {
        return MessageTypes.srCancelRequest;
    }

    public static final AdapterKey getSrCancelResponse() {
        return MessageTypes.srCancelResponse;
    }

    public static final AdapterKey getSrChangeEvent() {
        return MessageTypes.srChangeEvent;
    }

    public static final AdapterKey getSrGetRequest() {
        return MessageTypes.srGetRequest;
    }

    public static final AdapterKey getSrGetResponse() {
        return MessageTypes.srGetResponse;
    }

    public static final AdapterKey getSrSubmitRequest() {
        return MessageTypes.srSubmitRequest;
    }

    public static final AdapterKey getSrSubmitResponse() {
        return MessageTypes.srSubmitResponse;
    }

    public static final AdapterKey getTeardownRequest() {
        return MessageTypes.teardownRequest;
    }

    public static final AdapterKey getTeardownResponse() {
        return MessageTypes.teardownResponse;
    }
}

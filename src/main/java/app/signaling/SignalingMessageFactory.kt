package app.signaling

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.SupportType

import java.util.concurrent.atomic.AtomicInteger

import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.CallCancelEvent
import net.quaritor.sabhalib.data.protocol.messages.CallCancelEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent
import net.quaritor.sabhalib.data.protocol.messages.CallExitResponse
import net.quaritor.sabhalib.data.protocol.messages.CallExitResponseBody
import net.quaritor.sabhalib.data.protocol.messages.CallInviteResponse
import net.quaritor.sabhalib.data.protocol.messages.CallInviteResponseBody
import net.quaritor.sabhalib.data.protocol.messages.CallJoinRequest
import net.quaritor.sabhalib.data.protocol.messages.CallJoinRequestBody
import net.quaritor.sabhalib.data.protocol.messages.CallLeaveEvent
import net.quaritor.sabhalib.data.protocol.messages.CallLeaveEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEvent
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallUsersRequest
import net.quaritor.sabhalib.data.protocol.messages.CallUsersRequestBody
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequestBody
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponseBody
import net.quaritor.sabhalib.data.protocol.messages.MediaIceCandidatesEvent
import net.quaritor.sabhalib.data.protocol.messages.MediaIceCandidatesEventBody
import net.quaritor.sabhalib.data.protocol.messages.PongResponse
import net.quaritor.sabhalib.data.protocol.messages.SetupRequest
import net.quaritor.sabhalib.data.protocol.messages.SetupRequestBody
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsRequest
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsRequestBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomRequestBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageRequestBody
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomHistoryRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileCancelRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileCancelRequestBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadRequestBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileSessionsRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody
import net.quaritor.sabhalib.data.protocol.messages.support.LeaveRoomRequestBody
import net.quaritor.sabhalib.data.protocol.messages.support.RoomLeaveRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportCancelRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportCancelRequestBody
import net.quaritor.sabhalib.data.protocol.messages.support.SupportGetRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitRequestBody
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.SabhaStream
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

import peer.call.MediaTrackInfo
import peer.call.StreamState

/**
 * Factory for creating signaling messages for sending to the server.
 */
object SignalingMessageFactory {
    /**
     * Shared by every method below that numbers its own message. It starts at 0, so the first id
     * handed out is 1. Being atomic, concurrent callers never get the same value. Ids repeat only
     * once the counter passes Int.MAX_VALUE and wraps to Int.MIN_VALUE, or when the process
     * restarts. The pong, call-invite, call-exit and media-description responses take their id
     * from their arguments and do not advance the counter.
     */
    private val requestIdCounter = AtomicInteger(0)

    // ============ Setup messages ============

    fun createSetupRequest(remoteServerEndpoint: RouteEndpoint?): SetupRequest =
        SetupRequest(
            id = requestIdCounter.incrementAndGet(),
            body = SetupRequestBody(
                connectionId = remoteServerEndpoint?.connectionId,
            ),
            typ = MessageType.SETUP,
            knd = MessageKind.REQUEST,
        )

    /**
     * The id comes from the caller rather than the counter, so the pong carries the id of the
     * message it answers. http is fixed at 200.
     */
    fun createPongResponse(id: Int): PongResponse =
        PongResponse(
            id = id,
            typ = MessageType.PONG,
            knd = MessageKind.RESPONSE,
            status = 200,
        )

    // ============ User/Room messages ============

    fun createUserGetByIdsRequest(userIds: Set<String>): UserGetByIdsRequest =
        UserGetByIdsRequest(
            id = requestIdCounter.incrementAndGet(),
            body = UserGetByIdsRequestBody(ids = userIds),
            typ = MessageType.USER_GET_BY_IDS,
            knd = MessageKind.REQUEST,
        )

    // ============ Call messages ============

    /**
     * Creates a [CallInviteResponse] message.
     *
     * @param from the local transport; provides the local route endpoint
     *        placed in the response as its source.
     * @param callId the identifier of the call being responded to.
     * @param dst the remote [RouteEndpoint] to which the response
     *        is directed.
     * @param callAccepted whether the invitation is accepted.
     * @param requestId the id of the originating call invitation request.
     * @param rejectionReason optional [CallRejectedReason] telling the client
     *        why the call has been rejected; may be null.
     * @return [CallInviteResponse] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallInviteResponse(
        from: IConnectedTransport,
        callId: String,
        dst: RouteEndpoint,
        callAccepted: Boolean,
        requestId: Int,
        rejectionReason: CallRejectedReason?,
    ): CallInviteResponse {
        // The id is the invitation's requestId, not a counter value, so the response pairs with
        // the invitation it answers. http is 202, src is the local endpoint from the transport's
        // connection config, and rejectionReason is passed through even when callAccepted is true.
        return CallInviteResponse(
            id = requestId,
            typ = MessageType.CALL_INVITE,
            knd = MessageKind.RESPONSE,
            status = 202,
            source = from.connectionConfig.localEndPoint,
            dst = dst,
            body = CallInviteResponseBody(
                callId = callId,
                accepted = callAccepted,
                rejectReason = rejectionReason,
            ),
        )
    }

    /**
     * Creates a [CallCancelEvent] message.
     *
     * @param callId the identifier of the call being cancelled.
     * @param from the local transport; provides the server id of the
     *        local endpoint used in the destination of the cancel.
     * @param dst the remote [RouteEndpoint] whose user the event is
     *        directed to.
     * @return [CallCancelEvent] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallCancelEvent(
        callId: String,
        from: IConnectedTransport,
        dst: RouteEndpoint,
    ): CallCancelEvent {

        // A single [requestIdCounter] is shared by requests, responses and events
        val requestId = requestIdCounter.incrementAndGet()
        // Two counter values are drawn here: the body's requestId gets the first and the event id
        // the second, e.g. 7 and 8. dst is rebuilt from the given dst's userId only, with an empty
        // connectionId and the serverId of the local endpoint, not the serverId of the given dst.
        // src is null.
        return CallCancelEvent(
            id = requestIdCounter.incrementAndGet(),
            typ = MessageType.CALL_CANCEL,
            knd = MessageKind.EVENT,
            body = CallCancelEventBody(
                transactionId = requestId,
                callId = callId,
            ),
            source = null,
            dst = RouteEndpoint(
                userId = dst.userId,
                connectionId = "",
                serverId = from.connectionConfig.localEndPoint.serverId,
            ),
        )
    }

    /**
     * Creates a [CallExitResponse] message answering the given [CallExitEvent].
     *
     * @param event The [CallExitEvent] object received from the server.
     *
     * @return [CallExitResponse] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallExitResponse(event: CallExitEvent): CallExitResponse {
        // The id is copied from the event, so no counter value is used. The body names the same
        // room and call as the event. http is 200.
        return CallExitResponse(
            id = event.id,
            typ = MessageType.CALL_EXIT,
            knd = MessageKind.RESPONSE,
            status = 200,
            body = CallExitResponseBody(
                roomId = event.body.roomId,
                callId = event.body.callId,
            ),
        )
    }

    /**
     * Creates a [CallUsersRequest] request object containing information about the call
     * @param callId a [String] representing the unique call identifier
     * @return [CallUsersRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallUsersRequest(callId: String): CallUsersRequest =
        CallUsersRequest(
            id = requestIdCounter.incrementAndGet(),
            body = CallUsersRequestBody(callId),
            typ = MessageType.CALL_USERS,
            knd = MessageKind.REQUEST,
        )

    /**
     * Creates a request object for support cancellation.
     *
     * @param supportId ID of the support request to cancel
     * @return [SupportCancelRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createSupportCancelRequest(supportId: Int): SupportCancelRequest =
        SupportCancelRequest(
            id = requestIdCounter.incrementAndGet(),
            body = SupportCancelRequestBody(supportId),
            typ = MessageType.SR_CANCEL,
            knd = MessageKind.REQUEST,
        )

    /**
     * Creates a [RoomLeaveRequest] request object containing information about the room
     * @param roomId a [String] representing the unique room identifier
     * @return [RoomLeaveRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createRoomLeaveRequest(
        roomId: String,
    ): RoomLeaveRequest {
        // Like the other plain requests, this takes a fresh counter id and wraps the single
        // argument in its body.
        return RoomLeaveRequest(
            id = requestIdCounter.incrementAndGet(),
            body = LeaveRoomRequestBody(roomId),
            typ = MessageType.ROOM_LEAVE,
            knd = MessageKind.REQUEST,
        )
    }

    // ============ Chat messages ============

    /**
     * Creates a [ChatJoinRoomRequest] request object containing information about the chat room
     * @param roomId a [String] representing the unique chat room identifier
     * @return [ChatJoinRoomRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createChatJoinRoomRequest(roomId: String): ChatJoinRoomRequest =
        ChatJoinRoomRequest(
            id = requestIdCounter.incrementAndGet(),
            body = ChatJoinRoomRequestBody(roomId),
            typ = MessageType.CHAT_JOIN_ROOM,
            knd = MessageKind.REQUEST,
        )

    /**
     * The payload goes into the body as given; nothing in it is checked here.
     */
    fun createChatMessageRequest(message: SendMessageRequestPayload): ChatMessageRequest =
        ChatMessageRequest(
            id = requestIdCounter.incrementAndGet(),
            body = ChatMessageRequestBody(message),
            typ = MessageType.CHAT_MESSAGE,
            knd = MessageKind.REQUEST,
        )

    /**
     * No body is set; only the type, kind and a fresh id are sent.
     */
    fun createChatRoomHistoryRequest(): ChatRoomHistoryRequest =
        ChatRoomHistoryRequest(
            id = requestIdCounter.incrementAndGet(),
            typ = MessageType.CHAT_GET_ROOM_HISTORY,
            knd = MessageKind.REQUEST,
        )

    /**
     * Creates a [ChatRoomMessagesRequest] request object
     * @param body a [GetMessagesRequestPayload] containing data for the request
     * @return [ChatRoomMessagesRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createChatRoomMessagesRequest(body: GetMessagesRequestPayload): ChatRoomMessagesRequest =
        ChatRoomMessagesRequest(
            id = requestIdCounter.incrementAndGet(),
            body = body,
            typ = MessageType.CHAT_GET_ROOM_MESSAGES,
            knd = MessageKind.REQUEST,
        )

    /**
     * The ack payload is used directly as the body, without a wrapper type.
     */
    fun createChatMessageAckRequest(body: ChatMessageAckPayload): ChatMessageAckRequest =
        ChatMessageAckRequest(
            id = requestIdCounter.incrementAndGet(),
            body = body,
            typ = MessageType.CHAT_MESSAGE_ACK,
            knd = MessageKind.REQUEST,
        )

    /**
     * The typing body is passed through as given, under a fresh id.
     */
    fun createChatTypingRequest(body: TypingNotificationBody): ChatTypingRequest =
        ChatTypingRequest(
            id = requestIdCounter.incrementAndGet(),
            body = body,
            typ = MessageType.CHAT_TYPING,
            knd = MessageKind.REQUEST,
        )

    // ============ Media messages ============

    /**
     * Creates an event for the client to announce its current media stream to the peer.
     * Only the audio and video descriptions whose fields are all set are included.
     *
     * @param callId identifier of the call
     * @param descriptions the stream state describing the media available
     * @param safeId optional identifier sent along with the event
     * @return [CallPeerMediaStateEvent] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallPeerMediaStateEvent(
        callId: String,
        descriptions: StreamState,
        safeId: String?,
    ): CallPeerMediaStateEvent {
        // The list holds at most two entries, audio before video, and can be empty when neither
        // description is complete.
        val mediaDescriptions = mutableListOf<MediaTrackInfo>()

        val stateId = descriptions.id
        val audioDescription = descriptions.audioDesc
        val videoDescription = descriptions.videoDesc

        // A description is kept only if sourceType, kind, id and state are all non-null. A partly
        // filled one is dropped rather than sent with nulls.
        if (audioDescription.sourceType != null && audioDescription.kind != null && audioDescription.id != null && audioDescription.state != null)
            mediaDescriptions.add(audioDescription)
        // Video is checked independently of audio, so audio-only and video-only states still
        // produce an event.
        if (videoDescription.sourceType != null && videoDescription.kind != null && videoDescription.id != null && videoDescription.state != null)
            mediaDescriptions.add(videoDescription)
        // The same filtered list ends up both inside the stream and as the body's tracks.
        val stream = SabhaStream(stateId, mediaDescriptions)

        // Drawn once and used both as the event id and as the body's stateId, so the two are
        // always equal.
        val callPeerMediaStateEventId = requestIdCounter.incrementAndGet()
        return CallPeerMediaStateEvent(
            id = callPeerMediaStateEventId,
            typ = MessageType.CALL_PEER_MEDIA_STATE,
            knd = MessageKind.EVENT,
            body = CallPeerMediaStateEventBody(
                tracks = mediaDescriptions,
                streams = listOf(stream),
                callId = callId,
                presenterId = safeId,
                stateId = callPeerMediaStateEventId,
            ),
            source = null,
        )
    }

    /**
     * Creates a [MediaDescriptionResponse] object carrying the local session description.
     *
     * @param dst the remote host where to send the local description response
     * @param callId the identifier of the current call
     * @param sdp the local session description in the current client
     * @param messageId the id of the request being answered
     * @return [MediaDescriptionResponse] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createMediaDescriptionResponse(
        dst: RouteEndpoint,
        callId: String,
        sdp: SessionDescription,
        messageId: Int,
    ): MediaDescriptionResponse {
        // The id is the messageId of the request being answered, not a counter value. http is 202
        // and src is null, unlike the request form, whose src is the local endpoint.
        return MediaDescriptionResponse(
            id = messageId,
            typ = MessageType.CALL_MEDIA_DESCRIPTION,
            knd = MessageKind.RESPONSE,
            status = 202,
            source = null,
            dst = dst,
            body = MediaDescriptionResponseBody(
                callId = callId,
                mediaDescription = sdp,
            ),
        )
    }

    /**
     * Creates a [MediaDescriptionRequest] object carrying the local session description.
     *
     * @param from the local transport where the request originates; provides
     *        the local [RouteEndpoint] populated as the request source.
     * @param dst the remote host where to send the local description
     * @param callId the identifier of the current call
     * @param sdp the local session description in the current client
     *
     * @return [MediaDescriptionRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createMediaDescriptionRequest(
        from: IConnectedTransport,
        dst: RouteEndpoint,
        callId: String,
        sdp: SessionDescription,
    ): MediaDescriptionRequest {
        // Takes a fresh counter id, and src is the local endpoint from the transport's connection
        // config. The response counterpart leaves src null.
        return MediaDescriptionRequest(
            id = requestIdCounter.incrementAndGet(),
            typ = MessageType.CALL_MEDIA_DESCRIPTION,
            knd = MessageKind.REQUEST,
            source = from.connectionConfig.localEndPoint,
            dst = dst,
            body = MediaDescriptionRequestBody(callId, sdp),
        )
    }

    /**
     * Creates a [MediaIceCandidatesEvent] signaling object to send a local IceCandidate to the other client.
     *
     * @param dst a [RouteEndpoint] object representing the destination receiving the event.
     * @param callId a [String] representing the unique call identifier.
     * @param candidate an [IceCandidate] object obtained from the local client.
     * @return [MediaIceCandidatesEvent] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createMediaIceCandidatesEvent(
        dst: RouteEndpoint,
        callId: String,
        candidate: IceCandidate,
    ): MediaIceCandidatesEvent {
        // Each call sends one candidate under its own fresh id. src is null, and the candidate
        // goes into the body as a one-element list.
        return MediaIceCandidatesEvent(
            id = requestIdCounter.incrementAndGet(),
            typ = MessageType.CALL_MEDIA_ICE_CANDIDATES,
            knd = MessageKind.EVENT,
            source = null,
            destination = dst,
            body = MediaIceCandidatesEventBody(
                callId = callId,
                iceCandidates = listOf(candidate),
            ),
        )
    }

    // ============ Support request messages ============

    /**
     * Creates a support request
     * @param queueId Id of the queue in which the user needs support
     * @param type Type of support
     *
     * @return [SupportSubmitRequest] request object with its attributes populated accordingly to the passed in arguments.
     */
    fun createSupportSubmitRequest(
        queueId: Int,
        type: SupportType,
    ): SupportSubmitRequest =
        SupportSubmitRequest(
            id = requestIdCounter.incrementAndGet(),
            body = SupportSubmitRequestBody(
                queueId = queueId,
                type = type,
            ),
            typ = MessageType.SR_SUBMIT,
            knd = MessageKind.REQUEST,
        )

    /**
     * No body is set; the request is identified by its type and a fresh id alone.
     */
    fun createSupportGetRequest(): SupportGetRequest =
        SupportGetRequest(
            id = requestIdCounter.incrementAndGet(),
            typ = MessageType.SR_GET,
            knd = MessageKind.REQUEST,
        )

    // ============ File messages ============

    /**
     * Creates a [FileUploadRequest]
     * @param body Body of the request
     *
     * @return [FileUploadRequest] request object with its attributes populated accordingly to the passed in arguments.
     */
    fun createFileUploadRequest(body: FileUploadRequestBody): FileUploadRequest =
        FileUploadRequest(
            id = requestIdCounter.incrementAndGet(),
            body = body,
        )

    /**
     * Creates a [FileCancelRequest] object containing information about the cancelled [sessionId]
     * @param sessionId a [String] representing the unique file session id
     *
     * @return [FileCancelRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createFileCancelRequest(sessionId: String): FileCancelRequest =
        FileCancelRequest(
            id = requestIdCounter.incrementAndGet(),
            body = FileCancelRequestBody(sessionId),
        )

    /**
     * Creates a [FileDownloadRequest] object
     * @param dstPath a [String] representing the destination path of the download
     * @param messageId a [String] representing the unique message id
     *
     * @return [FileDownloadRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createFileDownloadRequest(dstPath: String, messageId: String): FileDownloadRequest =
        FileDownloadRequest(
            id = requestIdCounter.incrementAndGet(),
            body = FileDownloadRequestBody(dstPath, messageId),
        )

    /**
     * Creates a [FileSessionsRequest] message
     *
     * @return [FileSessionsRequest] object with its attributes populated accordingly.
     */
    fun createFileSessionsRequest(): FileSessionsRequest =
        FileSessionsRequest(
            id = requestIdCounter.incrementAndGet(),
            typ = MessageType.FILE_TRANSFER_SESSIONS,
            knd = MessageKind.REQUEST,
        )

    /**
     * Creates a [CallJoinRequest] message to join the call with the given [callId]
     *
     * @return [CallJoinRequest] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallJoinRequest(callId: String): CallJoinRequest =
        CallJoinRequest(
            id = requestIdCounter.incrementAndGet(),
            body = CallJoinRequestBody(callId),
            typ = MessageType.CALL_JOIN,
            knd = MessageKind.REQUEST,
        )

    /**
     * Creates a [CallLeaveEvent] event to notify the server the call has been left by the user
     *
     * @return [CallLeaveEvent] object with its attributes populated accordingly to the passed in arguments.
     */
    fun createCallLeaveEvent(callId: String): CallLeaveEvent =
        CallLeaveEvent(
            id = requestIdCounter.incrementAndGet(),
            body = CallLeaveEventBody(callId),
            typ = MessageType.CALL_LEAVE,
            knd = MessageKind.EVENT,
            src = null,
        )
}

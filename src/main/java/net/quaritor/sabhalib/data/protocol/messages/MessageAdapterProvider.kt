/*
 * Builds one read-only table that maps each signaling message key to the Moshi JSON adapter for
 * its message class. The table covers call media, ping and pong, peer acknowledgements, user
 * lookup, the call lifecycle, setup and teardown, chat, rooms, support requests, file transfer and
 * errors. Every adapter is requested from the injected Moshi instance with an empty qualifier set,
 * so each class's plain adapter is used. For classes annotated with @JsonClass(generateAdapter =
 * true), such as PeerAckEvent, Moshi returns the generated adapter. If two keys compared equal,
 * mapOf would keep only the later entry.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatInviteEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatJoinRoomResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageAckResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatMessageResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomHistoryRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomHistoryResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomMessagesResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatRoomUsersEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingRequest
import net.quaritor.sabhalib.data.protocol.messages.chat.ChatTypingResponse
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomParticipantAddedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomParticipantRemovedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent
import net.quaritor.sabhalib.data.protocol.messages.file.FileCancelRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileCancelResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileProgressEvent
import net.quaritor.sabhalib.data.protocol.messages.file.FileSessionResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileSessionsRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequest
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadResponse
import net.quaritor.sabhalib.data.protocol.messages.support.RoomLeaveRequest
import net.quaritor.sabhalib.data.protocol.messages.support.RoomLeaveResponse
import net.quaritor.sabhalib.data.protocol.messages.support.SupportCancelRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportCancelResponse
import net.quaritor.sabhalib.data.protocol.messages.support.SupportChangedEvent
import net.quaritor.sabhalib.data.protocol.messages.support.SupportGetRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportGetResponse
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitRequest
import net.quaritor.sabhalib.data.protocol.messages.support.SupportSubmitResponse
import app.signaling.AdapterRegistry
import app.signaling.MessageTypes

/**
 * The map is built in the property initializer, so creating the provider asks Moshi for every
 * adapter at once. Moshi throws if it cannot create an adapter for any listed class, so one
 * unbuildable class makes the whole provider fail to construct rather than failing later on a
 * single message. Callers get the table through the AdapterRegistry property and look up the
 * adapter for a message by its key.
 */
internal class MessageAdapterProvider(private val moshi: Moshi) : AdapterRegistry {
    // Each message key is bound to the JSON adapter of its message class
    override val adapters = mapOf(
        MessageTypes.callMediaIceCandidatesEvent to moshi.adapter<MediaIceCandidatesEvent>(MediaIceCandidatesEvent::class.java, emptySet()),
        MessageTypes.callMediaDescriptionRequest to moshi.adapter<MediaDescriptionRequest>(MediaDescriptionRequest::class.java, emptySet()),
        MessageTypes.callMediaDescriptionResponse to moshi.adapter<MediaDescriptionResponse>(MediaDescriptionResponse::class.java, emptySet()),
        MessageTypes.pingRequest to moshi.adapter<PingRequest>(PingRequest::class.java, emptySet()),
        MessageTypes.pongResponse to moshi.adapter<PongResponse>(PongResponse::class.java, emptySet()),
        MessageTypes.peerAckEvent to moshi.adapter<PeerAckEvent>(PeerAckEvent::class.java, emptySet()),
        MessageTypes.callPeerMediaStateEvent to moshi.adapter<CallPeerMediaStateEvent>(CallPeerMediaStateEvent::class.java, emptySet()),
        MessageTypes.userGetByIdsRequest to moshi.adapter<UserGetByIdsRequest>(UserGetByIdsRequest::class.java, emptySet()),
        MessageTypes.userGetByIdsResponse to moshi.adapter<UserGetByIdsResponse>(UserGetByIdsResponse::class.java, emptySet()),
        MessageTypes.callJoinRequest to moshi.adapter<CallJoinRequest>(CallJoinRequest::class.java, emptySet()),
        MessageTypes.callJoinResponse to moshi.adapter<CallJoinResponse>(CallJoinResponse::class.java, emptySet()),
        MessageTypes.callInviteRequest to moshi.adapter<CallInviteRequest>(CallInviteRequest::class.java, emptySet()),
        MessageTypes.callInviteResponse to moshi.adapter<CallInviteResponse>(CallInviteResponse::class.java, emptySet()),
        MessageTypes.callCancelEvent to moshi.adapter<CallCancelEvent>(CallCancelEvent::class.java, emptySet()),
        MessageTypes.callLeaveEvent to moshi.adapter<CallLeaveEvent>(CallLeaveEvent::class.java, emptySet()),
        MessageTypes.callExitEvent to moshi.adapter<CallExitEvent>(CallExitEvent::class.java, emptySet()),
        MessageTypes.callExitRequest to moshi.adapter<CallExitEvent>(CallExitEvent::class.java, emptySet()),
        MessageTypes.callExitResponse to moshi.adapter<CallExitResponse>(CallExitResponse::class.java, emptySet()),
        MessageTypes.callUsersEvent to moshi.adapter<CallUsersEvent>(CallUsersEvent::class.java, emptySet()),
        MessageTypes.callUsersRequest to moshi.adapter<CallUsersRequest>(CallUsersRequest::class.java, emptySet()),
        MessageTypes.callUsersResponse to moshi.adapter<CallUsersResponse>(CallUsersResponse::class.java, emptySet()),
        MessageTypes.callParticipantStateChangeEvent to moshi.adapter<CallParticipantStateChangeEvent>(CallParticipantStateChangeEvent::class.java, emptySet()),
        MessageTypes.callStatusChangedEvent to moshi.adapter<CallStatusChangedEvent>(CallStatusChangedEvent::class.java, emptySet()),
        MessageTypes.setupRequest to moshi.adapter<SetupRequest>(SetupRequest::class.java, emptySet()),
        MessageTypes.setupResponse to moshi.adapter<SetupResponse>(SetupResponse::class.java, emptySet()),
        MessageTypes.teardownRequest to moshi.adapter<TeardownRequest>(TeardownRequest::class.java, emptySet()),
        MessageTypes.teardownResponse to moshi.adapter<TeardownResponse>(TeardownResponse::class.java, emptySet()),
        MessageTypes.chatMessageRequest to moshi.adapter<ChatMessageRequest>(ChatMessageRequest::class.java, emptySet()),
        MessageTypes.chatMessageResponse to moshi.adapter<ChatMessageResponse>(ChatMessageResponse::class.java, emptySet()),
        MessageTypes.chatMessageEvent to moshi.adapter<ChatMessageEvent>(ChatMessageEvent::class.java, emptySet()),
        MessageTypes.chatMessageAckEvent to moshi.adapter<ChatMessageAckEvent>(ChatMessageAckEvent::class.java, emptySet()),
        MessageTypes.chatTypingRequest to moshi.adapter<ChatTypingRequest>(ChatTypingRequest::class.java, emptySet()),
        MessageTypes.chatTypingResponse to moshi.adapter<ChatTypingResponse>(ChatTypingResponse::class.java, emptySet()),
        MessageTypes.chatTypingEvent to moshi.adapter<ChatTypingEvent>(ChatTypingEvent::class.java, emptySet()),
        MessageTypes.chatMessageAckRequest to moshi.adapter<ChatMessageAckRequest>(ChatMessageAckRequest::class.java, emptySet()),
        MessageTypes.chatMessageAckResponse to moshi.adapter<ChatMessageAckResponse>(ChatMessageAckResponse::class.java, emptySet()),
        MessageTypes.chatRoomUsersEvent to moshi.adapter<ChatRoomUsersEvent>(ChatRoomUsersEvent::class.java, emptySet()),
        MessageTypes.chatInviteEvent to moshi.adapter<ChatInviteEvent>(ChatInviteEvent::class.java, emptySet()),
        MessageTypes.chatJoinRoomRequest to moshi.adapter<ChatJoinRoomRequest>(ChatJoinRoomRequest::class.java, emptySet()),
        MessageTypes.chatJoinRoomResponse to moshi.adapter<ChatJoinRoomResponse>(ChatJoinRoomResponse::class.java, emptySet()),
        MessageTypes.chatGetRoomHistoryRequest to moshi.adapter<ChatRoomHistoryRequest>(ChatRoomHistoryRequest::class.java, emptySet()),
        MessageTypes.chatGetRoomHistoryResponse to moshi.adapter<ChatRoomHistoryResponse>(ChatRoomHistoryResponse::class.java, emptySet()),
        MessageTypes.chatGetRoomMessagesRequest to moshi.adapter<ChatRoomMessagesRequest>(ChatRoomMessagesRequest::class.java, emptySet()),
        MessageTypes.chatGetRoomMessagesResponse to moshi.adapter<ChatRoomMessagesResponse>(ChatRoomMessagesResponse::class.java, emptySet()),
        MessageTypes.roomRemovedEvent to moshi.adapter<RoomRemovedEvent>(RoomRemovedEvent::class.java, emptySet()),
        MessageTypes.roomLeaveRequest to moshi.adapter<RoomLeaveRequest>(RoomLeaveRequest::class.java, emptySet()),
        MessageTypes.roomLeaveResponse to moshi.adapter<RoomLeaveResponse>(RoomLeaveResponse::class.java, emptySet()),
        MessageTypes.roomParticipantAddedEvent to moshi.adapter<RoomParticipantAddedEvent>(RoomParticipantAddedEvent::class.java, emptySet()),
        MessageTypes.roomParticipantRemovedEvent to moshi.adapter<RoomParticipantRemovedEvent>(RoomParticipantRemovedEvent::class.java, emptySet()),
        MessageTypes.roomUpdatedEvent to moshi.adapter<RoomUpdatedEvent>(RoomUpdatedEvent::class.java, emptySet()),
        MessageTypes.srSubmitRequest to moshi.adapter<SupportSubmitRequest>(SupportSubmitRequest::class.java, emptySet()),
        MessageTypes.srSubmitResponse to moshi.adapter<SupportSubmitResponse>(SupportSubmitResponse::class.java, emptySet()),
        MessageTypes.srGetRequest to moshi.adapter<SupportGetRequest>(SupportGetRequest::class.java, emptySet()),
        MessageTypes.srGetResponse to moshi.adapter<SupportGetResponse>(SupportGetResponse::class.java, emptySet()),
        MessageTypes.srCancelRequest to moshi.adapter<SupportCancelRequest>(SupportCancelRequest::class.java, emptySet()),
        MessageTypes.srCancelResponse to moshi.adapter<SupportCancelResponse>(SupportCancelResponse::class.java, emptySet()),
        MessageTypes.srChangeEvent to moshi.adapter<SupportChangedEvent>(SupportChangedEvent::class.java, emptySet()),
        MessageTypes.fileUploadRequest to moshi.adapter<FileUploadRequest>(FileUploadRequest::class.java, emptySet()),
        MessageTypes.fileUploadResponse to moshi.adapter<FileUploadResponse>(FileUploadResponse::class.java, emptySet()),
        MessageTypes.fileDownloadRequest to moshi.adapter<FileDownloadRequest>(FileDownloadRequest::class.java, emptySet()),
        MessageTypes.fileDownloadResponse to moshi.adapter<FileDownloadResponse>(FileDownloadResponse::class.java, emptySet()),
        MessageTypes.fileCancelRequest to moshi.adapter<FileCancelRequest>(FileCancelRequest::class.java, emptySet()),
        MessageTypes.fileCancelResponse to moshi.adapter<FileCancelResponse>(FileCancelResponse::class.java, emptySet()),
        MessageTypes.fileProgressEvent to moshi.adapter<FileProgressEvent>(FileProgressEvent::class.java, emptySet()),
        MessageTypes.fileTransferSessionsRequest to moshi.adapter<FileSessionsRequest>(FileSessionsRequest::class.java, emptySet()),
        MessageTypes.fileTransferSessionsResponse to moshi.adapter<FileSessionResponse>(FileSessionResponse::class.java, emptySet()),
        MessageTypes.errorResponse to moshi.adapter<ErrorResponse>(ErrorResponse::class.java, emptySet())
    )
}

/*
 * Lists every typ header value. Each constant's @Json name fixes its wire string, so renaming a
 * Kotlin constant leaves the protocol unchanged, but editing a name string changes what is sent
 * and accepted. Moshi's enum adapter rejects a wire string that matches no name with a
 * JsonDataException. ErrorGroup.errorKinds is built from entries, so any new constant counts as a
 * generic-error operation unless it is added to that object's exclusions.
 */
package net.quaritor.sabhalib.signaling.protocol

import com.squareup.moshi.Json

/**
 * The operation of a signaling message, its `typ` header: written on the wire as the lower-case
 * name, for example `sr_submit` for [SR_SUBMIT].
 */
enum class MessageType {
    @Json(name = "setup") SETUP,
    @Json(name = "ping") PING,
    @Json(name = "pong") PONG,
    @Json(name = "teardown") TEARDOWN,
    /**
     * RESPONSE and ERROR_RESPONSE are operations of their own here, separate from the RESPONSE
     * value of MessageKind.
     */
    @Json(name = "response") RESPONSE,
    @Json(name = "error_response") ERROR_RESPONSE,
    @Json(name = "user_get_by_ids") USER_GET_BY_IDS,
    @Json(name = "call_invite") CALL_INVITE,
    @Json(name = "call_cancel") CALL_CANCEL,
    @Json(name = "call_exit") CALL_EXIT,
    @Json(name = "call_join") CALL_JOIN,
    @Json(name = "call_leave") CALL_LEAVE,
    @Json(name = "call_users") CALL_USERS,
    /**
     * Excluded from ErrorGroup.errorKinds, together with FILE_UPLOAD and FILE_DOWNLOAD, because
     * its failures arrive in its own response body.
     */
    @Json(name = "call_media_description") CALL_MEDIA_DESCRIPTION,
    @Json(name = "call_media_ice_candidates") CALL_MEDIA_ICE_CANDIDATES,
    @Json(name = "call_peer_media_state") CALL_PEER_MEDIA_STATE,
    @Json(name = "call_participant_state_change") CALL_PARTICIPANT_STATE_CHANGE,
    @Json(name = "call_status_changed") CALL_STATUS_CHANGED,
    @Json(name = "chat_invite") CHAT_INVITE,
    @Json(name = "chat_join_room") CHAT_JOIN_ROOM,
    @Json(name = "chat_message") CHAT_MESSAGE,
    @Json(name = "chat_message_ack") CHAT_MESSAGE_ACK,
    @Json(name = "chat_room_users") CHAT_ROOM_USERS,
    @Json(name = "chat_typing") CHAT_TYPING,
    @Json(name = "chat_get_room_history") CHAT_GET_ROOM_HISTORY,
    @Json(name = "chat_get_room_messages") CHAT_GET_ROOM_MESSAGES,
    @Json(name = "room_leave") ROOM_LEAVE,
    @Json(name = "room_removed") ROOM_REMOVED,
    @Json(name = "room_updated") ROOM_UPDATED,
    @Json(name = "room_participant_added") ROOM_PARTICIPANT_ADDED,
    @Json(name = "room_participant_removed") ROOM_PARTICIPANT_REMOVED,
    @Json(name = "peer_ack") PEER_ACK,
    @Json(name = "sr_submit") SR_SUBMIT,
    @Json(name = "sr_get") SR_GET,
    @Json(name = "sr_cancel") SR_CANCEL,
    @Json(name = "sr_change") SR_CHANGE,
    @Json(name = "file_upload") FILE_UPLOAD,
    @Json(name = "file_download") FILE_DOWNLOAD,
    @Json(name = "file_cancel") FILE_CANCEL,
    @Json(name = "file_progress") FILE_PROGRESS,
    @Json(name = "file_transfer_sessions") FILE_TRANSFER_SESSIONS
}

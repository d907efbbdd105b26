/*
 * Lists the operations a protocol message's payload can name, covering authentication, keep-alive,
 * call setup and media negotiation, rooms and chat. Moshi maps each constant to and from the
 * string in its Json annotation, so it is that string, not the constant's name, that must match
 * what the peer sends.
 */
package net.quaritor.sabhalib.data.protocol

import com.squareup.moshi.Json

/**
 * The operation of a protocol message, its payload's `name`: written on the wire as the lower-case
 * name, for example `setup` for [SETUP].
 */
enum class MessageName {
    @Json(name = "authenticate") AUTHENTICATE,
    @Json(name = "registered_users") REGISTERED_USERS,
    @Json(name = "setup") SETUP,
    @Json(name = "teardown") TEARDOWN,
    @Json(name = "ping") PING,
    @Json(name = "pong") PONG,
    @Json(name = "error_response") ERROR_RESPONSE,
    @Json(name = "users") USERS,
    @Json(name = "state_change") STATE_CHANGE,
    @Json(name = "media_description") MEDIA_DESCRIPTION,
    @Json(name = "ice_candidate") ICE_CANDIDATE,
    @Json(name = "peer_media_state") PEER_MEDIA_STATE,
    @Json(name = "room_create") ROOM_CREATE,
    @Json(name = "room_invite") ROOM_INVITE,
    @Json(name = "room_join") ROOM_JOIN,
    @Json(name = "room_cancel") ROOM_CANCEL,
    @Json(name = "room_exit") ROOM_EXIT,
    @Json(name = "room_leave") ROOM_LEAVE,
    @Json(name = "room_updated") ROOM_UPDATED,
    @Json(name = "room_users") ROOM_USERS,
    @Json(name = "room_removed") ROOM_REMOVED,
    @Json(name = "room_participant_added") ROOM_PARTICIPANT_ADDED,
    @Json(name = "room_messages") ROOM_MESSAGES,
    /**
     * Renaming a constant leaves the wire format unchanged, but changing an annotation string
     * means that name no longer matches what a peer sends, and Moshi will not decode it to this
     * constant.
     */
    @Json(name = "chat") CHAT,
    @Json(name = "chat_ack") CHAT_ACK,
    @Json(name = "chat_history") CHAT_HISTORY,
    @Json(name = "chat_invite") CHAT_INVITE,
    @Json(name = "chat_join_room") CHAT_JOIN_ROOM,
    @Json(name = "chat_room_users") CHAT_ROOM_USERS,
    @Json(name = "chat_typing") CHAT_TYPING,
}

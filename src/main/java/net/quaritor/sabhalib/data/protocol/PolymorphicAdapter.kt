/*
 * Chooses the concrete message class for a payload from its (name, type) header pair, then hands
 * the JSON reading or writing to the adapter that moshi gives for that class. The header is
 * decoded elsewhere and passed in with the reader or writer positioned at the payload. The two
 * directions handle a missing pair differently: fromJson throws, while toJson falls back to the
 * message's own runtime class.
 */
package net.quaritor.sabhalib.data.protocol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.quaritor.sabhalib.data.protocol.MessageName.*
import net.quaritor.sabhalib.data.protocol.MessageType.EVENT
import net.quaritor.sabhalib.data.protocol.MessageType.REQUEST
import net.quaritor.sabhalib.data.protocol.MessageType.RESPONSE
import net.quaritor.sabhalib.data.protocol.signaling.messages.*
import net.quaritor.sabhalib.data.protocol.signaling.messages.chat.*

/**
 * Picks the message class of a payload's name and type, and reads or writes it with that class's
 * adapter from [moshi].
 */
class PolymorphicAdapter(private val moshi: Moshi) {
    // Keys are exact (name, type) pairs, and one name can lead to up to three classes. For
    // example, CHAT with REQUEST, RESPONSE and EVENT gives three different classes, and
    // ICE_CANDIDATE gives an event class and an error-response class. A pair that is not listed,
    // such as (PING, RESPONSE) or (PONG, REQUEST), cannot be read. With mapOf, a duplicated key
    // keeps only its last value.
    private val classes: Map<Pair<MessageName, MessageType>, Class<out IProtocolMessage>> = mapOf(
        (SETUP to REQUEST) to SetupRequestMessage::class.java,
        (SETUP to RESPONSE) to SetupResponseMessage::class.java,
        (TEARDOWN to REQUEST) to TeardownRequestMessage::class.java,
        (TEARDOWN to RESPONSE) to TeardownResponseMessage::class.java,
        (PING to REQUEST) to PingRequestMessage::class.java,
        (PONG to RESPONSE) to PongResponseMessage::class.java,
        (ERROR_RESPONSE to RESPONSE) to ErrorResponseMessage::class.java,
        (USERS to REQUEST) to UsersRequestMessage::class.java,
        (USERS to RESPONSE) to UsersResponseMessage::class.java,
        (STATE_CHANGE to EVENT) to StateChangeEventMessage::class.java,
        (MEDIA_DESCRIPTION to REQUEST) to MediaDescriptionRequestMessage::class.java,
        (MEDIA_DESCRIPTION to RESPONSE) to MediaDescriptionResponseMessage::class.java,
        (ICE_CANDIDATE to EVENT) to IceCandidateEventMessage::class.java,
        (ICE_CANDIDATE to RESPONSE) to IceErrorResponseMessage::class.java,
        (PEER_MEDIA_STATE to EVENT) to PeerMediaStateEventMessage::class.java,
        (ROOM_CREATE to REQUEST) to RoomCreateRequestMessage::class.java,
        (ROOM_CREATE to RESPONSE) to RoomCreateResponseMessage::class.java,
        (ROOM_INVITE to REQUEST) to RoomInviteRequestMessage::class.java,
        (ROOM_INVITE to RESPONSE) to RoomInviteResponseMessage::class.java,
        (ROOM_JOIN to REQUEST) to RoomJoinRequestMessage::class.java,
        (ROOM_JOIN to RESPONSE) to RoomJoinResponseMessage::class.java,
        (ROOM_CANCEL to EVENT) to RoomCancelEventMessage::class.java,
        (ROOM_EXIT to EVENT) to RoomExitEventMessage::class.java,
        (ROOM_EXIT to RESPONSE) to RoomExitResponseMessage::class.java,
        (ROOM_LEAVE to EVENT) to RoomLeaveEventMessage::class.java,
        (ROOM_UPDATED to EVENT) to RoomUpdatedEventMessage::class.java,
        (ROOM_USERS to REQUEST) to RoomUsersRequestMessage::class.java,
        (ROOM_USERS to RESPONSE) to RoomUsersResponseMessage::class.java,
        (ROOM_USERS to EVENT) to RoomUsersEventMessage::class.java,
        (ROOM_REMOVED to EVENT) to RoomRemovedEventMessage::class.java,
        (ROOM_PARTICIPANT_ADDED to EVENT) to RoomParticipantAddedEventMessage::class.java,
        (ROOM_MESSAGES to REQUEST) to RoomMessagesRequestMessage::class.java,
        (ROOM_MESSAGES to RESPONSE) to RoomMessagesResponseMessage::class.java,
        (CHAT to REQUEST) to ChatRequestMessage::class.java,
        (CHAT to RESPONSE) to ChatResponseMessage::class.java,
        (CHAT to EVENT) to ChatEventMessage::class.java,
        (CHAT_ACK to REQUEST) to ChatAckRequestMessage::class.java,
        (CHAT_ACK to RESPONSE) to ChatAckResponseMessage::class.java,
        (CHAT_ACK to EVENT) to ChatAckEventMessage::class.java,
        (CHAT_HISTORY to REQUEST) to ChatHistoryRequestMessage::class.java,
        (CHAT_HISTORY to RESPONSE) to ChatHistoryResponseMessage::class.java,
        (CHAT_INVITE to EVENT) to ChatInviteEventMessage::class.java,
        (CHAT_JOIN_ROOM to REQUEST) to ChatJoinRoomRequestMessage::class.java,
        (CHAT_JOIN_ROOM to RESPONSE) to ChatJoinRoomResponseMessage::class.java,
        (CHAT_ROOM_USERS to EVENT) to ChatRoomUsersEventMessage::class.java,
        (CHAT_TYPING to REQUEST) to ChatTypingRequestMessage::class.java,
        (CHAT_TYPING to RESPONSE) to ChatTypingResponseMessage::class.java,
        (CHAT_TYPING to EVENT) to ChatTypingEventMessage::class.java,
    )

    // Fetches moshi's adapter for the concrete class and widens its type so that both directions
    // can work in terms of IProtocolMessage.
    private fun adapterFor(type: Class<out IProtocolMessage>): JsonAdapter<IProtocolMessage> {
        // The cast is unchecked because the adapter really handles one subclass. It holds for
        // writing only because toJson passes a class the message is an instance of.
        @Suppress("UNCHECKED_CAST")
        return moshi.adapter(type) as JsonAdapter<IProtocolMessage>
    }

    // Returns Any? because JsonAdapter.fromJson is declared nullable. Callers get the concrete
    // subclass instance that the chosen adapter built.
    fun fromJson(header: Pair<MessageName, MessageType>, reader: JsonReader): Any? {
        // An unlisted pair fails here with JsonDataException, carrying the reader's current path,
        // before any of the payload is consumed.
        val type = classes[header] ?: throw JsonDataException("No message for $header at ${reader.path}")
        // The adapter consumes one JSON value from the reader's current position, so the caller
        // must already have positioned the reader at the payload.
        return adapterFor(type).fromJson(reader)
    }

    /**
     * An error response keeps the name of the request it answers, so it is written by its own class.
     */
    fun toJson(header: Pair<MessageName, MessageType>, message: IProtocolMessage, writer: JsonWriter) {
        // The listed class is used only when the message is an instance of it. Otherwise, and also
        // when the pair is not listed at all, the message's runtime class picks the adapter. For
        // example, a (SETUP, RESPONSE) header carrying a message that is not a
        // SetupResponseMessage is written by its own class's adapter, so writing never fails on
        // the lookup.
        val type = classes[header]?.takeIf { it.isInstance(message) } ?: message.javaClass
        // The fields that get written are those known to the chosen class's adapter, which is why
        // picking the runtime class matters for error responses.
        adapterFor(type).toJson(writer, message)
    }
}

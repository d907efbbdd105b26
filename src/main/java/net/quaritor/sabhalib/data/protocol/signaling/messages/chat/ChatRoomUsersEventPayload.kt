package net.quaritor.sabhalib.data.protocol.signaling.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.MessageName
import net.quaritor.sabhalib.data.protocol.MessagePriority
import net.quaritor.sabhalib.data.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.ISignalingEventPayload
import solsaRen.signaling.MessageEndPoint

/**
 * The payload for the room-users event
 *
 * @property type The chat event type
 * @property src The chat event source
 * @property dst The chat event destination
 * @property priority The chat event priority
 * @property name The chat event name
 * @property content The chat event content
 */
@JsonClass(generateAdapter = true)
data class ChatRoomUsersEventPayload (
        override val name: MessageName,
        override val type: MessageType,
        val src: MessageEndPoint,
        val dst: MessageEndPoint,
        val priority: MessagePriority,
        val content: ChatRoomUsersEventContent
): ISignalingEventPayload

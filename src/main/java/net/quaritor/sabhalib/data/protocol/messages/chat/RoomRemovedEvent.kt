package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

/**
 * Event indicating that a room was removed.
 */
@JsonClass(generateAdapter = true)
data class RoomRemovedEvent(
        override val id: Int,
        val body: RoomRemovedEventBody,
        override val typ: MessageType,
        override val knd: MessageKind
) : SignalingMessage

package net.quaritor.sabhalib.data.protocol.messages.chat

import com.squareup.moshi.JsonClass
import messaging.MessageKind
import messaging.MessageType
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage

/**
 * Event indicating that a room was removed.
 */
@JsonClass(generateAdapter = true)
data class RoomRemovedEvent(
        override val id: Int,
        val body: RoomRemovedEventBody,
        val typ: MessageType,
        val knd: MessageKind
) : SignalingMessage {
    /**
     * category and priority are views of knd and typ, so SignalingMessage users see exactly the
     * values parsed from the wire.
     */
    override val category: MessageKind
        get() = knd

    override val priority: MessageType
        get() = typ
}

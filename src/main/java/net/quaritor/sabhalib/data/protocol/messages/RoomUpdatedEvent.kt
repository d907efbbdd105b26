package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Carries only id, typ and knd, with no body. All three are required on read.
 */
@JsonClass(generateAdapter = true)
public data class RoomUpdatedEvent(
    /**
     * An integer identifier for the message.
     */
    override val id: Int,

    /**
     * Message type, serialized as `typ`.
     */
    override val typ: MessageType,

    /**
     * Message kind, serialized as `knd`.
     */
    override val knd: MessageKind,
): SignalingMessage {
    override fun toString(): String {
        return "RoomUpdatedEvent(id=$id, typ=$typ, knd=$knd)"
    }
}

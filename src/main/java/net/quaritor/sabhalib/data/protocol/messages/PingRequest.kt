package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * All three fields are required on read. typ and knd travel under the keys "typ" and
 * "knd".
 */
@JsonClass(generateAdapter = true)
public data class PingRequest(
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
        return "PingRequest(id=$id, typ=$typ, knd=$knd)"
    }
}

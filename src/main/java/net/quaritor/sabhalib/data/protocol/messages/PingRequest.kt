package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import protocol.MessageKind
import protocol.MessageType

/**
 * All three fields are required on read. priority and category travel under the keys "typ" and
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
    override val priority: MessageType,

    /**
     * Message kind, serialized as `knd`.
     */
    override val category: MessageKind,

): SignalingMessage {
    override fun toString(): String {
        return "PingRequest(id=$id, typ=$priority, knd=$category)"
    }
}

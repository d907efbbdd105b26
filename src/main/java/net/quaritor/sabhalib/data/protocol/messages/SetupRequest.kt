package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import protocol.MessageKind
import protocol.MessageType

/**
 * Unlike the ping and room messages, this carries a body. The body key is required on read, while
 * the cid inside it may be absent.
 */
@JsonClass(generateAdapter = true)
public data class SetupRequest(
    /**
     * An integer identifier for the message.
     */
    override val id: Int,

    /**
     * The body of the request.
     */
    val body: SetupRequestBody,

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
        return "SetupRequest(id=$id, body=$body, typ=$priority, knd=$category)"
    }
}

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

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
    override val typ: MessageType,

    /**
     * Message kind, serialized as `knd`.
     */
    override val knd: MessageKind,
): SignalingMessage {
    override fun toString(): String {
        return "SetupRequest(id=$id, body=$body, typ=$typ, knd=$knd)"
    }
}

package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * status is a non-null Int like id, so its adapter reuses the same Int adapter. All four keys are
 * required.
 */
@JsonClass(generateAdapter = true)
public data class PongResponse(
    /**
     * An integer identifier for the message.
     */
    override val id: Int,

    /**
     * Response status code.
     */
    override val status: Int,

    /**
     * Message type, serialized as `typ`.
     */
    public override val typ: MessageType,

    /**
     * Message kind, serialized as `knd`.
     */
    public override val knd: MessageKind,
): ResponseSignalingMessage {
    override fun toString(): String {
        return "PongResponse(id=$id, status=$status, typ=$typ, knd=$knd)"
    }
}

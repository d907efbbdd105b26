package net.quaritor.sabhalib.data.protocol.messages

import messaging.MessageKind
import messaging.MessageType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallJoinResponse(
    override val id: Int,
    val body: CallJoinResponseBody,
    override val status: Int,
    val typ: MessageType,
    val knd: MessageKind,
) : ResponseSignalingMessage {
    /**
     * The interface's priority and category read the wire fields typ and knd, so the two names
     * always agree.
     */
    override val priority: MessageType get() = typ
    override val category: MessageKind get() = knd
}

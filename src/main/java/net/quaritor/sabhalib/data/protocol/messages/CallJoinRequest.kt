package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Request to join a call, carrying the call in its [body].
 */
@JsonClass(generateAdapter = true)
data class CallJoinRequest(
    override val id: Int,
    val body: CallJoinRequestBody,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage

/*
 * Holds a decoded reply to a call join: the shared message fields id, status, typ and knd, plus a
 * CallJoinResponseBody payload.
 */
package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallJoinResponse(
    override val id: Int,
    val body: CallJoinResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
) : ResponseSignalingMessage

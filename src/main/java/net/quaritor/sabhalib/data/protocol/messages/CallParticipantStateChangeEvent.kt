/*
 * Holds a participant state change message: the SignalingMessage fields id, typ and knd, plus a
 * required body. Unlike CallLeaveEvent it has no source endpoint.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class CallParticipantStateChangeEvent(
    override val id: Int,
    val body: CallParticipantStateChangeEventBody,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage

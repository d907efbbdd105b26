package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import messaging.MessageKind
import messaging.MessageType

/**
 * Unlike CallLeaveEvent this carries no src, so its adapter neither reads nor writes one.
 */
@JsonClass(generateAdapter = true)
data class CallParticipantStateChangeEvent(
    override val id: Int,
    val body: CallParticipantStateChangeEventBody,
    override val typ: MessageType,
    override val knd: MessageKind,
) : SignalingMessage

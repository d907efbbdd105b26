package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import signaling.MessageKind
import signaling.MessageType

/**
 * Every field is required. Status is the integer that ResponseSignalingMessage declares.
 */
@JsonClass(generateAdapter = true)
data class SetupResponse(
    override val id: Int,
    val body: SetupResponseBody,
    override val status: Int,
    override val typ: MessageType,
    override val knd: MessageKind,
) : ResponseSignalingMessage

package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

import com.squareup.moshi.JsonClass

/**
 * Represents a call exit signaling event.
 */
@JsonClass(generateAdapter = true)
data class CallExitEvent(
    override val id: Int,
    val body: CallExitEventBody,
    override val typ: MessageType,
    override val knd: MessageKind
) : SignalingMessage

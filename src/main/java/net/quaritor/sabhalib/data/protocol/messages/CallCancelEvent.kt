package net.quaritor.sabhalib.data.protocol.messages

import messaging.MessageKind
import messaging.MessageType

import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

import com.squareup.moshi.JsonClass

/**
 * Represents a call cancel signaling event.
 */
@JsonClass(generateAdapter = true)
data class CallCancelEvent(
    override val id: Int,
    val body: CallCancelEventBody,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val src: RouteEndpoint?,
    val dst: RouteEndpoint?
) : SignalingMessage, MayContainSource

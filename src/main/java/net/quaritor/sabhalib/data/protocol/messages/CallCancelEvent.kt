package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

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
    override val source: RouteEndpoint?,
    val dst: RouteEndpoint?
) : SignalingMessage, MayContainSource

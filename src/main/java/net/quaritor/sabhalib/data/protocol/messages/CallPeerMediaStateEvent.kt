/*
 * Holds a peer media state message: the SignalingMessage fields, a required body and a source
 * endpoint. source is declared nullable, so a message can be built with no source at all.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

@JsonClass(generateAdapter = true)
data class CallPeerMediaStateEvent(
    override val id: Int,
    val body: CallPeerMediaStateEventBody,
    override val typ: MessageType,
    override val knd: MessageKind,
    override val source: RouteEndpoint?,
) : SignalingMessage, MayContainSource

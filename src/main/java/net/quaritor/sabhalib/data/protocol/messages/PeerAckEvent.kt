/*
 * Holds a peer acknowledgement message: the id, type and kind required by SignalingMessage, plus
 * its payload, with a generated Moshi adapter.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

@JsonClass(generateAdapter = true)
data class PeerAckEvent(
    override val id: Int,
    val body: PeerAckEventBody,
    override val typ: MessageType,
    override val knd: MessageKind
) : SignalingMessage

package net.quaritor.sabhalib.data.protocol.messages

import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType

/**
 * Common shape of signaling messages: the typ and knd headers and an integer id.
 */
interface SignalingMessage {
	val knd: MessageKind

	val typ: MessageType

	val id: Int
}

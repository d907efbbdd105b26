package net.quaritor.sabhalib.data.protocol.messages

/**
 * A signaling message that also carries an integer response status.
 */
interface ResponseSignalingMessage : SignalingMessage {
	val status: Int
}

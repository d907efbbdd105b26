package net.quaritor.sabhalib.data.protocol

/**
 * Body of a protocol message, tagged with both a MessageType and a MessageName.
 */
interface IPayload {
	val type: MessageType

	val name: MessageName
}

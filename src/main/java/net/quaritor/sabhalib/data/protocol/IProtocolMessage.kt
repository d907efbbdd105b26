package net.quaritor.sabhalib.data.protocol

/**
 * A protocol message is an integer id plus one payload.
 */
interface IProtocolMessage {
	val id: Int

	val payload: IPayload
}

package net.quaritor.sabhalib.data.protocol

interface ISignalingEventMessage : IProtocolMessage {
	/**
	 * Narrows the return type, so event messages always give an ISignalingEventPayload.
	 */
	override val payload: ISignalingEventPayload
}

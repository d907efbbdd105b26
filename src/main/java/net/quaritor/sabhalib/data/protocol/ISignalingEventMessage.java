package net.quaritor.sabhalib.data.protocol;

public interface ISignalingEventMessage extends IProtocolMessage {
	/**
	 * Narrows the return type, so event messages always give an ISignalingEventPayload.
	 */
	@Override
	ISignalingEventPayload getPayload();
}

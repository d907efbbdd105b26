package net.quaritor.sabhalib.data.protocol;

/**
 * A protocol message is an integer id plus one payload.
 */
public interface IProtocolMessage {
	int getId();

	IPayload getPayload();
}

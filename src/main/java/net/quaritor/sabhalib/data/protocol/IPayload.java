package net.quaritor.sabhalib.data.protocol;

import message.MessageName;
import message.MessageType;

/**
 * Body of a protocol message, tagged with both a MessageType and a MessageName.
 */
public interface IPayload {
	MessageType getType();

	MessageName getName();
}

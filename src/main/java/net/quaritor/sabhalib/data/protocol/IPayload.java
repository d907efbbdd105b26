package net.quaritor.sabhalib.data.protocol;

import net.quaritor.sabhalib.data.protocol.MessageName;
import net.quaritor.sabhalib.data.protocol.MessageType;

/**
 * Body of a protocol message, tagged with both a MessageType and a MessageName.
 */
public interface IPayload {
	MessageType getType();

	MessageName getName();
}

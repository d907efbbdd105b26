package net.quaritor.sabhalib.data.protocol.messages;

import protocol.MessageKind;
import protocol.MessageType;

/**
 * Common shape of signaling messages: a category, a priority and an integer id.
 */
public interface SignalingMessage {
	MessageKind getCategory();

	MessageType getPriority();

	int getId();
}

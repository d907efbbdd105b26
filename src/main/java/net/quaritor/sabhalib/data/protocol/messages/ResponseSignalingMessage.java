package net.quaritor.sabhalib.data.protocol.messages;

/**
 * A signaling message that also carries an integer response status.
 */
public interface ResponseSignalingMessage extends SignalingMessage {
	int getStatus();
}

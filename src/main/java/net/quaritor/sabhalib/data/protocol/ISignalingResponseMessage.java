package net.quaritor.sabhalib.data.protocol;

/**
 * Marker for signaling responses. The payload stays a plain IPayload.
 */
public interface ISignalingResponseMessage extends IProtocolMessage {
}

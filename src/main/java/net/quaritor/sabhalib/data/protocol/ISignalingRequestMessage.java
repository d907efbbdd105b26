package net.quaritor.sabhalib.data.protocol;

/**
 * Marker for signaling requests. Unlike events, the payload type is not narrowed.
 */
public interface ISignalingRequestMessage extends IProtocolMessage {
}

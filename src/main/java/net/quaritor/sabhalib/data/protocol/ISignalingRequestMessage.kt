package net.quaritor.sabhalib.data.protocol

/**
 * Marker for signaling requests. Unlike events, the payload type is not narrowed.
 */
interface ISignalingRequestMessage : IProtocolMessage

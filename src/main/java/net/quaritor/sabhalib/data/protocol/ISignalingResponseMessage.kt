package net.quaritor.sabhalib.data.protocol

/**
 * Marker for signaling responses. The payload stays a plain IPayload.
 */
interface ISignalingResponseMessage : IProtocolMessage

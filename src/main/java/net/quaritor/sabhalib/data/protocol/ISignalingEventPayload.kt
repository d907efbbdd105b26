package net.quaritor.sabhalib.data.protocol

/**
 * Marker for payloads of signaling events. It adds no members to IPayload.
 */
interface ISignalingEventPayload : IPayload

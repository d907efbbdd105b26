package net.quaritor.sabhalib.data.protocol.signaling

/**
 * Singleton state that keeps Object's identity equals and hashCode.
 */
object SocketClosed : ITransport

/*
 * Marker subtype of ITransport that adds no members of its own.
 */
package net.quaritor.sabhalib.data.protocol.signaling;

public interface UninitializedTransport extends ITransport {
}

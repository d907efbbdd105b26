/*
 * Stateless singleton implementing UninitializedTransport; INSTANCE is its only object.
 */
package net.quaritor.sabhalib.data.protocol.signaling;

public final class SocketUninitialized implements UninitializedTransport {
	public static final SocketUninitialized INSTANCE = new SocketUninitialized();

	private SocketUninitialized() {
	}
}

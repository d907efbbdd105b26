package net.quaritor.sabhalib.data.protocol.signaling;

/**
 * Singleton state that keeps Object's identity equals and hashCode.
 */
public final class SocketClosed implements ITransport {
	public static final SocketClosed INSTANCE = new SocketClosed();

	private SocketClosed() {
	}

	@Override
	public String getName() {
		return ITransport.DefaultImpls.defaultName(this);
	}
}

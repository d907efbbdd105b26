package net.quaritor.sabhalib.data.protocol.signaling;

/**
 * Stateless singleton: the constructor is private, so use INSTANCE.
 */
public final class SignalingSetupPending implements IConfiguredTransport {
	public static final SignalingSetupPending INSTANCE = new SignalingSetupPending();

	private SignalingSetupPending() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SignalingSetupPending)) {
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return IConfiguredTransport.DefaultImpls.defaultName(this);
	}

	@Override
	public int hashCode() {
		// A fixed hash agrees with equals, under which all instances are equal.
		return 502946148;
	}

	@Override
	public String toString() {
		return "SignalingSetupPending";
	}
}

package net.quaritor.sabhalib.data.support;

/**
 * Stateless singleton; every instance is equal and isEngaged always returns false.
 */
public final class SupportRequestInactive implements InactiveSupport {
	public static final SupportRequestInactive INSTANCE = new SupportRequestInactive();

	private SupportRequestInactive() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SupportRequestInactive)) {
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return InactiveSupport.DefaultImpls.defaultName(this);
	}

	@Override
	public boolean isEngaged() {
		// False, because this state is neither an ActiveSupport nor a SupportRequestRecovering.
		return InactiveSupport.DefaultImpls.isEngagedDefault(this);
	}

	@Override
	public int hashCode() {
		// A fixed hash agrees with equals, under which all instances are equal.
		return 940813252;
	}

	@Override
	public String toString() {
		return "SupportRequestInactive";
	}
}

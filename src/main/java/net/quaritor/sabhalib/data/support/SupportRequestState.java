/*
 * Base for support request states. By default each one is named after its runtime simple class
 * name, and it counts as engaged only when it is an ActiveSupport or SupportRequestRecovering
 * instance.
 */
package net.quaritor.sabhalib.data.support;

import net.quaritor.sabhalib.data.Nameable;

public interface SupportRequestState extends Nameable {
	default boolean isEngaged() {
		return DefaultImpls.isEngagedDefault(this);
	}

	public abstract class DefaultImpls {
		public static String defaultName(SupportRequestState supportRequestState) {
			return supportRequestState.getClass().getSimpleName();
		}

		public static boolean isEngagedDefault(SupportRequestState supportRequestState) {
			return supportRequestState instanceof ActiveSupport || supportRequestState instanceof SupportRequestRecovering;
		}
	}
}

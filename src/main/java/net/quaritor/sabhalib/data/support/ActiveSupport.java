package net.quaritor.sabhalib.data.support;

import net.quaritor.sabhalib.signaling.protocol.SupportRequest;

/**
 * States of this type are engaged under the default isEngaged rule in SupportRequestState.
 */
public interface ActiveSupport extends SupportRequestState {
	SupportRequest getRequest();

	abstract class DefaultImpls {
		public static String defaultName(ActiveSupport support) {
			return SupportRequestState.DefaultImpls.defaultName(support);
		}

		public static boolean isEngagedDefault(ActiveSupport support) {
			return SupportRequestState.DefaultImpls.isEngagedDefault(support);
		}
	}
}

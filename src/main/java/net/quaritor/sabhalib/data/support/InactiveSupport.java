/*
 * Marks a support request state as inactive; both static helpers forward to SupportRequestState's
 * defaults and add no behaviour of their own.
 */
package net.quaritor.sabhalib.data.support;

public interface InactiveSupport extends SupportRequestState {
	abstract class DefaultImpls {
		public static String defaultName(InactiveSupport support) {
			return SupportRequestState.DefaultImpls.defaultName(support);
		}

		public static boolean isEngagedDefault(InactiveSupport support) {
			return SupportRequestState.DefaultImpls.isEngagedDefault(support);
		}
	}
}

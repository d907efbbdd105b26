package net.quaritor.sabhalib.data.support;

import net.quaritor.sabhalib.signaling.protocol.SupportType;

/**
 * A waiting request, described by its support type and an integer position.
 */
public interface PendingSupport extends SupportRequestState {
	SupportType getType();

	int getPosition();

	abstract class DefaultImpls {
		public static String defaultName(PendingSupport support) {
			return SupportRequestState.DefaultImpls.defaultName(support);
		}

		public static boolean isEngagedDefault(PendingSupport support) {
			return SupportRequestState.DefaultImpls.isEngagedDefault(support);
		}
	}
}

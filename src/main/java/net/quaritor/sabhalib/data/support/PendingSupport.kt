package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportType

/**
 * A waiting request, described by its support type and an integer position.
 */
interface PendingSupport : SupportRequestState {
	val type: SupportType

	val position: Int
}

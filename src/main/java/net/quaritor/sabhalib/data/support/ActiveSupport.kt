package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportRequest

/**
 * States of this type are engaged under the default isEngaged rule in SupportRequestState.
 */
interface ActiveSupport : SupportRequestState {
	val request: SupportRequest
}

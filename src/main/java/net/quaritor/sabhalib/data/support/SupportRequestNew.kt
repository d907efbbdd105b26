/*
 * Active state wrapping a request; toSupportState creates it for NEW status.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportRequest

internal data class SupportRequestNew(
    override val request: SupportRequest
) : ActiveSupport

/*
 * Active state wrapping a request; toSupportState creates it for IN_PROGRESS.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportRequest

internal data class SupportRequestInProgress(
    override val request: SupportRequest
) : ActiveSupport

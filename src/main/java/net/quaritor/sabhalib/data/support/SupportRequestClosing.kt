/*
 * Pending support state; its position returns the stored queue id unchanged.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportType

internal data class SupportRequestClosing(
    private val queueId: Int,
    override val type: SupportType
) : PendingSupport {
    override val position: Int
        get() = queueId
}

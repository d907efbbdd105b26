/*
 * Pending support state whose position is just the stored queue id.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportType

internal data class SupportRequestRecovering(
    private val queueId: Int,
    override val type: SupportType
) : PendingSupport {
    override val position: Int
        get() = queueId
}

/*
 * Pending support state whose position simply reports the stored queue id.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportType

internal data class SupportRequestCanceling(
    private val queueId: Int,
    override val type: SupportType
) : PendingSupport {
    override val position: Int
        get() = queueId
}

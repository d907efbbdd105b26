/*
 * Pending support state; position hands back the stored queue id as is.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportType

internal data class SupportRequestSubmitting(
    private val queueId: Int,
    override val type: SupportType
) : PendingSupport {
    override val position: Int
        get() = queueId
}

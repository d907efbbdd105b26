/*
 * Extension helpers that pull the queue id and type ordinal out of any SupportRequestState, and
 * map a SupportRequest's status to its state.
 */
package net.quaritor.sabhalib.data.support

import net.quaritor.sabhalib.signaling.protocol.SupportRequest
import net.quaritor.sabhalib.signaling.protocol.SupportStatus

/**
 * SupportQueueSelected has its own queueId; other states fall back to pendingOrActiveQueueId,
 * which may be null.
 */
val SupportRequestState.queueIdOf
    get() = when (this) {
        is SupportQueueSelected -> queueId
        else -> pendingOrActiveQueueId
    }

val SupportRequestState.pendingOrActiveQueueId
    get() = when (this) {
        is PendingSupport -> position
        is ActiveSupport -> request.queueId
        else -> null
    }

/**
 * -1 marks states that have no type.
 */
val SupportRequestState.typeOrdinalOf
    get() = when (this) {
        is PendingSupport -> type.ordinal
        is ActiveSupport -> request.type.ordinal
        else -> -1
    }

fun SupportRequest.toSupportState(): SupportRequestState =
    when (status) {
        SupportStatus.NEW -> SupportRequestNew(request = this)
        SupportStatus.IN_PROGRESS -> SupportRequestInProgress(request = this)
        else -> SupportRequestInactive
    }

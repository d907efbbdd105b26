package net.quaritor.sabhalib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

object FlowUtils {
    /** Passes a state on only when it differs from the one before. */
    fun <T> distinctStates(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}

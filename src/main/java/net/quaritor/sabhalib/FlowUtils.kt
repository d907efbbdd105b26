/*
 * Turns a SupportRequestState StateFlow into a flow of flag triples by routing each state through
 * SupportStateCollector, then drops consecutive equal triples so only real flag changes reach
 * collectors.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import net.quaritor.sabhalib.data.support.SupportRequestState

fun StateFlow<SupportRequestState>.distinctStates(): Flow<Triple<Boolean, Boolean, Boolean>> =
    object : Flow<Triple<Boolean, Boolean, Boolean>> {
        override suspend fun collect(collector: FlowCollector<Triple<Boolean, Boolean, Boolean>>) {
            this@distinctStates.collect(SupportStateCollector(collector))
        }
    }.distinctUntilChanged()

/*
 * Narrows any flow to its SupportRequestInactive values by collecting it through a
 * SupportInactiveFilter. Order is kept, and other values never reach the collector.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.support.SupportRequestInactive

class SupportInactiveFlow(private val flow: Flow<*>) : Flow<SupportRequestInactive> {

    override suspend fun collect(collector: FlowCollector<SupportRequestInactive>) {
        flow.collect(SupportInactiveFilter(collector))
    }
}

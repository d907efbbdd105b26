/*
 * Exposes an untyped flow as a SupportRequestFailed flow by collecting it through a
 * SupportFailedFilter wrapped around the caller's collector.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.support.SupportRequestFailed

class SupportFailedFlow2(private val flow: Flow<*>) : Flow<SupportRequestFailed> {

    override suspend fun collect(collector: FlowCollector<SupportRequestFailed>) {
        flow.collect(SupportFailedFilter(collector))
    }
}

/*
 * Forwards to the wrapped collector only values that are SupportRequestFailed instances, and drops
 * every other value, including null.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.support.SupportRequestFailed

class SupportFailedFilter(
    private val collector: FlowCollector<SupportRequestFailed>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is SupportRequestFailed) collector.emit(value)
    }

}

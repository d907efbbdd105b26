/*
 * Forwards to the wrapped collector only values that are SupportRequestInactive instances. Values
 * of other types, and null, are silently dropped.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.support.SupportRequestInactive

class SupportInactiveFilter(
    private val collector: FlowCollector<SupportRequestInactive>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is SupportRequestInactive) {
            collector.emit(value as SupportRequestInactive)
        }
    }
}

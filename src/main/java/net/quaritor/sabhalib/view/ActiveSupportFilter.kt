/*
 * Forwards to the wrapped collector only values that are ActiveSupport instances, and drops every
 * other value, including null.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.support.ActiveSupport

internal class ActiveSupportFilter(
    private val collector: FlowCollector<ActiveSupport>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is ActiveSupport) collector.emit(value)
    }
}

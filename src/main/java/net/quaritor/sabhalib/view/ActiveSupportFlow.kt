/*
 * Exposes an untyped flow as a flow of ActiveSupport. Each collect call collects the source once
 * through a new ActiveSupportFilter, which drops values of any other type.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.support.ActiveSupport

internal class ActiveSupportFlow(private val flow: Flow<Any?>) : Flow<ActiveSupport> {
    override suspend fun collect(collector: FlowCollector<ActiveSupport>) {
        flow.collect(ActiveSupportFilter(collector))
    }
}

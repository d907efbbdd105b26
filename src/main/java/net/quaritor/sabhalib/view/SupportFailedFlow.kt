/*
 * Exposes an untyped flow as a flow of SupportRequestFailed by collecting it through
 * SupportFailedFilter, which drops every value of any other type.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.support.SupportRequestFailed

internal class SupportFailedFlow(private val flow: Flow<Any?>) : Flow<SupportRequestFailed> {
    override suspend fun collect(collector: FlowCollector<SupportRequestFailed>) {
        flow.collect(SupportFailedFilter(collector))
    }
}

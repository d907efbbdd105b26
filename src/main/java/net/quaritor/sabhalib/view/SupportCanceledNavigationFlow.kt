/*
 * Turns a flow of SupportRequestFailed into navigation actions by collecting it through
 * SupportCanceledNavigationMapper, so each failed request yields one
 * SupportCanceledNavigationAction.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.support.SupportRequestFailed

internal class SupportCanceledNavigationFlow(
    private val flow: Flow<SupportRequestFailed>
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        flow.collect(SupportCanceledNavigationMapper(collector))
    }
}

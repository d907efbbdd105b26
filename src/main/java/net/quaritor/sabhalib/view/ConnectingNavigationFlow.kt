/*
 * Turns a flow of ActiveSupport into navigation actions by collecting it through
 * ConnectingNavigationMapper, so each support value yields one ConnectingNavigationAction.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.support.ActiveSupport

internal class ConnectingNavigationFlow(
    private val flow: Flow<ActiveSupport>
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        flow.collect(ConnectingNavigationMapper(collector))
    }
}

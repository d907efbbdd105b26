/*
 * Turns a stream of SupportRequestFailed events into navigation actions. Each collection collects
 * the upstream flow again and passes every value through a FailedNavigationMapper wrapped around
 * the caller's collector.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.navigation.SupportFailedNavigationAction
import net.quaritor.sabhalib.data.support.SupportRequestFailed

class FailedNavigationFlow(private val flow: Flow<SupportRequestFailed>) : Flow<SupportFailedNavigationAction> {
    override suspend fun collect(collector: FlowCollector<SupportFailedNavigationAction>) {
        flow.collect(FailedNavigationMapper(collector))
    }
}

/*
 * Adapts a downstream collector so that each SupportRequestFailed it receives becomes one emission
 * of the SupportFailedNavigationAction value. The content of the incoming event is ignored.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.navigation.SupportFailedNavigationAction
import net.quaritor.sabhalib.data.support.SupportRequestFailed

class FailedNavigationMapper(
    private val collector: FlowCollector<SupportFailedNavigationAction>
) : FlowCollector<SupportRequestFailed> {

    override suspend fun emit(value: SupportRequestFailed) {
        collector.emit(SupportFailedNavigationAction)
    }
}

/*
 * Emits the InactiveNavigationAction value downstream once for each SupportRequestInactive
 * received, whatever the event holds, so one inactive event yields exactly one navigation action.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.navigation.InactiveNavigationAction
import net.quaritor.sabhalib.data.support.SupportRequestInactive

class InactiveNavigationMapper(
    private val collector: FlowCollector<InactiveNavigationAction>
) : FlowCollector<SupportRequestInactive> {

    override suspend fun emit(value: SupportRequestInactive) {
        collector.emit(InactiveNavigationAction)
    }
}

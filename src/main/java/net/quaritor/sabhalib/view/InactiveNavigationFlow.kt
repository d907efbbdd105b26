/*
 * Converts SupportRequestInactive events into navigation actions. Each collect call subscribes to
 * the wrapped flow again and passes its values through an InactiveNavigationMapper around the
 * caller's collector.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.navigation.InactiveNavigationAction
import net.quaritor.sabhalib.data.support.SupportRequestInactive

class InactiveNavigationFlow(private val flow: Flow<SupportRequestInactive>) : Flow<InactiveNavigationAction> {
    override suspend fun collect(collector: FlowCollector<InactiveNavigationAction>) {
        flow.collect(InactiveNavigationMapper(collector))
    }
}

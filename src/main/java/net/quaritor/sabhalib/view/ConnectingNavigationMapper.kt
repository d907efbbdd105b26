/*
 * Emits ConnectingNavigationAction for every ActiveSupport it receives and ignores the value's
 * contents, so downstream sees one identical action per arrival.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.navigation.ConnectingNavigationAction
import net.quaritor.sabhalib.data.support.ActiveSupport

internal class ConnectingNavigationMapper(
    private val collector: FlowCollector<Any>
): FlowCollector<ActiveSupport> {

    override suspend fun emit(value: ActiveSupport) {
        collector.emit(ConnectingNavigationAction)
    }
}

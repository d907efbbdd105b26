/*
 * Maps each ClosedChatRoom to one of two ended navigation actions, chosen by closedByUser, and
 * emits it downstream. For example, a room with closedByUser = false yields
 * EndedRemotelyNavigationAction, and one closed by the user yields EndedLocallyNavigationAction.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ClosedChatRoom
import net.quaritor.sabhalib.data.navigation.EndedLocallyNavigationAction
import net.quaritor.sabhalib.data.navigation.EndedRemotelyNavigationAction

internal class EndedNavigationMapper(
    private val collector: FlowCollector<Any>
) : FlowCollector<ClosedChatRoom> {

    override suspend fun emit(value: ClosedChatRoom) {
        val action = if (value.closedByUser) EndedLocallyNavigationAction else EndedRemotelyNavigationAction
        collector.emit(action)
    }

}

/*
 * Turns a flow of ClosedChatRoom into navigation actions by collecting it through
 * EndedNavigationMapper, so each closed room yields one ended action.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ClosedChatRoom

internal class EndedNavigationFlow (
    private val flow: Flow<ClosedChatRoom>
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        flow.collect(EndedNavigationMapper(collector))
    }
}

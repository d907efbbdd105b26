/*
 * Turns a flow of ActiveChatRoom into navigation actions by collecting it through
 * ChatNavigationMapper, so each room emitted yields one ChatNavigationAction.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ActiveChatRoom

internal class ChatNavigationFlow(
    private val flow: Flow<ActiveChatRoom>
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        flow.collect(ChatNavigationMapper(collector))
    }
}

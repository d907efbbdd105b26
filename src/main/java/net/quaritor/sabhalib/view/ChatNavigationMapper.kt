/*
 * Maps every ActiveChatRoom to a ChatNavigationAction that carries its roomId and emits it
 * downstream, so each incoming room produces exactly one action, with no filtering.
 */
package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector

import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.navigation.ChatNavigationAction

internal class ChatNavigationMapper(
    private val collector: FlowCollector<Any>
) : FlowCollector<ActiveChatRoom> {

    override suspend fun emit(value: ActiveChatRoom) {
        collector.emit(ChatNavigationAction(value.roomId))
    }
}

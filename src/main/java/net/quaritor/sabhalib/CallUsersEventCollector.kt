/*
 * Forwards each call-users event from a flow to CallManager2.handleCallUsersEvent, suspending
 * until the handler returns.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallUsersEvent

class CallUsersEventCollector(private val callManager: CallManager2) :
    FlowCollector<CallUsersEvent> {
    override suspend fun emit(value: CallUsersEvent) {
        collectCallUsersEvent(value)
    }

    private suspend fun collectCallUsersEvent(event: CallUsersEvent) = callManager.handleCallUsersEvent(event)
}

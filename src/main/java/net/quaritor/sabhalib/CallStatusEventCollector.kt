/*
 * Forwards each call-status event from a flow to CallManager2.handleCallStatusChanged, suspending
 * until that handler returns, so events are handled one at a time.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallStatusChangedEvent

class CallStatusEventCollector(private val callManager: CallManager2) :
    FlowCollector<CallStatusChangedEvent> {
    override suspend fun emit(value: CallStatusChangedEvent) {
        collectCallStatusChanged(value)
    }

    private suspend fun collectCallStatusChanged(event: CallStatusChangedEvent) = callManager.handleCallStatusChanged(event)
}

/*
 * Handles call cancel events through SignalingHandlers.processRouteSource: when the event's route
 * source resolves to an endpoint, the manager cancels the call named by the body's call id, and
 * when the source is missing an error is logged.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallCancelEvent
import app.util2.SignalingHandlers

internal class CallCancelEventCollector(
    private val callManager: CallManager2
) : FlowCollector<CallCancelEvent> {
    override suspend fun emit(value: CallCancelEvent) {
        onCallCancel(value)
    }

    private suspend fun onCallCancel(event: CallCancelEvent) {
        SignalingHandlers.processRouteSource(
            event = event,
            onEndpoint = { callManager.handleCallCancel(event.body.callId) },
            onMissingSource = {
                CallManagerImpl.logger.error { "Missing src on call cancel event" }
            }
        )
    }
}

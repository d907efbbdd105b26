/*
 * Routes each call leave event through SignalingHandlers.processRouteSource, telling the manager
 * which endpoint left the call named by the body's call id; the trailing lambda logs an error for
 * events without a source.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallLeaveEvent
import app.util2.SignalingHandlers

internal class CallLeaveEventCollector(
    private val callManager: CallManager2
) : FlowCollector<CallLeaveEvent> {
    override suspend fun emit(value: CallLeaveEvent) {
        onCallLeave(value)
    }

    private suspend fun onCallLeave(event: CallLeaveEvent) {
        SignalingHandlers.processRouteSource(
            event = event,
            onEndpoint = { callManager.onCallLeave(event.body.callId, it) }
        ) {
            CallManagerImpl.logger.error { "Missing src on call leave event" }
        }
    }
}

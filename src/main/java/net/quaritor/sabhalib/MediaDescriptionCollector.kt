/*
 * Handles each media description request by passing it to SignalingHandlers.processRouteSource.
 * The onEndpoint branch runs a new MediaDescriptionHandler built from the call manager and the
 * request body with the value it gets. The onMissingSource branch only logs a warning.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import app.util2.SignalingHandlers

internal class MediaDescriptionCollector(private val callManager: CallManager2) :
    FlowCollector<MediaDescriptionRequest> {

    override suspend fun emit(value: MediaDescriptionRequest) {
        collectMediaDescription(value)
    }

    private suspend fun collectMediaDescription(event: MediaDescriptionRequest) {
        SignalingHandlers.processRouteSource(
            event = event,
            onEndpoint = { MediaDescriptionHandler(callManager, event.body)(it) },
            onMissingSource = { CallManagerImpl.logger.warn { "Missing src on media description request" } }
        )
    }
}

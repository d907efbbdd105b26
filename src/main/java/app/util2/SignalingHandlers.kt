package app.util2

import net.quaritor.sabhalib.data.protocol.messages.MayContainSource
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

object SignalingHandlers {
    /**
     * Calls onEndpoint with the message's source endpoint, or onMissingSource when the message has none.
     */
    suspend fun processRouteSource(
        event: MayContainSource,
        onEndpoint: suspend (RouteEndpoint) -> Unit,
        onMissingSource: () -> Unit,
    ) {
        // A missing source is not treated as an error. onMissingSource runs and the call completes
        // at once.
        val routeEndpoint = event.source
        if (routeEndpoint == null) onMissingSource() else onEndpoint(routeEndpoint)
    }

    /**
     * Picks onSuccess or onFailure by status.
     */
    suspend fun handleResponseStatus(
        response: ResponseSignalingMessage,
        onSuccess: suspend () -> Unit,
        onFailure: suspend () -> Unit,
    ) {
        // Example: 204 calls onSuccess, while 199 and 300 call onFailure.
        // 2xx status codes count as success
        if (response.status in 200..299) onSuccess() else onFailure()
    }
}

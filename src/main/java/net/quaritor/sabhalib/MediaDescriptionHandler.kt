/*
 * Holds a media description request body and, when invoked with a route endpoint, has the call
 * manager send that body's media description for its call id to that endpoint.
 */
package net.quaritor.sabhalib

import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequestBody
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint

internal class MediaDescriptionHandler(
    private val callManager: CallManager2,
    private val body: MediaDescriptionRequestBody
) {
    suspend operator fun invoke(endpoint: RouteEndpoint) {
        callManager.sendMediaDescription(
            body.callId,
            endpoint,
            body.mediaDescription
        )
    }
}

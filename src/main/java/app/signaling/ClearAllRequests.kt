/*
 * Logs a trace line, then empties all four RequestMapper pending maps, dropping every outstanding
 * request, response, stream and track entry, whatever session it belongs to.
 */
package app.signaling

import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper

object ClearAllRequests {
    fun clear() {
        SignalingController.logger.trace { clearAllRequestsLabel() }
        RequestMapper.pendingRequests.clear()
        RequestMapper.pendingResponses.clear()
        RequestMapper.pendingStreams.clear()
        RequestMapper.pendingTracks.clear()
    }

    private fun clearAllRequestsLabel(): String {
        return "clearAllRequests"
    }

}

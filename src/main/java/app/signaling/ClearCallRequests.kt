/*
 * Removes from the RequestMapper pending maps only the entries whose request body source equals
 * the given label, so entries from other sources stay in place. clear logs the label at debug
 * level, then filters each map with a predicate built by one of the three matchers. A label that
 * matches nothing leaves every map unchanged.
 */
package app.signaling

import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequest
import net.quaritor.sabhalib.data.protocol.messages.CallUsersRequest
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper

class ClearCallRequests(
    private val label: String,
) {
    fun clear() {
        SignalingController.logger.debug { clearCallRequestsLabel(label) }
        // Removing through the values view deletes the whole map entry. Responses and streams both
        // use the media description matcher.
        RequestMapper.pendingResponses.values.removeIf(
            matchesMediaDescription(label),
        )
        RequestMapper.pendingStreams.values.removeIf(
            matchesMediaDescription(label),
        )
        RequestMapper.pendingRequests.values.removeIf(
            matchesInviteSession(label),
        )
        RequestMapper.pendingTracks.values.removeIf(
            matchesUsersSession(label),
        )
    }

    private fun clearCallRequestsLabel(session: String): String {
        return "clearCallRequests $session"
    }

    private fun matchesMediaDescription(session: String) = { request: MediaDescriptionRequest ->
        request.body.source == session
    }

    private fun matchesInviteSession(session: String) = { request: CallInviteRequest ->
        request.body.source == session
    }

    private fun matchesUsersSession(session: String) = { request: CallUsersRequest ->
        request.body.source == session
    }

}

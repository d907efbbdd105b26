package app.call.ui

import peer.call.MediaTrackState

/**
 * Immutable tile model.
 */
data class TileItem(
    val callId: String,
    val userId: String,
    val name: String,
    val audioTrackState: MediaTrackState,
    val videoTrackState: MediaTrackState,
    val viewing: Boolean,
    val speaking: Boolean
)

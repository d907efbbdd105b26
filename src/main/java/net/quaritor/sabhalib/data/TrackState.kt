package net.quaritor.sabhalib.data

import peer.call.MediaTrackState

/**
 * Represents the current track states of audio and video tracks of a peer.
 *
 * @property audioState Current audio track state.
 * @property videoState Current video track state.
 */
data class TrackState(
    val audioState: MediaTrackState,
    val videoState: MediaTrackState
)

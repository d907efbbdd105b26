package net.quaritor.sabhalib.data

import net.quaritor.sabhalib.data.call.UserId

/**
 * Represents the media state of a peer.
 *
 * Describes the current audio/video track status of the peer.
 *
 * @property userId Unique identifier of the peer.
 * @property trackState Current audio and video track states.
 * @property presenterId User ID of the person currently presenting, if any.
 * @property stateId Identifier of this state, if any.
 */
data class PeerMediaState(
    val userId: UserId,
    val trackState: TrackState,
    val presenterId: UserId?,
    val stateId: Int?
)

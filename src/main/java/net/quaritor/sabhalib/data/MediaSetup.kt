package net.quaritor.sabhalib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Represents the media capabilities of a call participant.
 *
 * This class defines whether video is currently enabled and whether it is allowed.
 *
 * @property isVideoEnabled True if video is currently enabled.
 * @property isVideoAllowed Indicates whether the peer is permitted to use video at all (can be turned on).
 */
@Parcelize
data class MediaSetup(
    val isVideoEnabled: Boolean,
    val isVideoAllowed: Boolean
) : Parcelable

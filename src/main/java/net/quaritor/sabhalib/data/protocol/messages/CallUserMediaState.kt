/*
 * Holds a list of media tracks plus an optional presenter id and state id, and each of them has a
 * default.
 */
package net.quaritor.sabhalib.data.protocol.messages

import peer.call.MediaTrackInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallUserMediaState(
    val tracks: List<MediaTrackInfo> = emptyList(),
    val presenterId: String? = null,
    val stateId: Int? = null,
)

/*
 * Serializable stream record with a required string id and an optional track list that defaults to
 * null.
 */
package net.quaritor.sabhalib.data.protocol.signaling

import com.squareup.moshi.JsonClass
import peer.call.MediaTrackInfo

@JsonClass(generateAdapter = true)
data class SabhaStream(
    val id: String,
    val tracks: List<MediaTrackInfo>? = null
)

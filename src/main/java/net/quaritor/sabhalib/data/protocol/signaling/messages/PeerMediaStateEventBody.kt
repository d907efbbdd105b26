/*
 * Carries a peer's media state for a room: tracks and streams default to empty lists, while roomId
 * has no default.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import peer.call.MediaTrackInfo

import com.squareup.moshi.JsonClass

import net.quaritor.sabhalib.data.protocol.signaling.SabhaStream

@JsonClass(generateAdapter = true)
data class PeerMediaStateEventBody(
    val tracks: List<MediaTrackInfo> = emptyList(),
    val streams: List<SabhaStream> = emptyList(),
    val roomId: String
)

/*
 * Describes a peer's media in a call, with only callId required. A body holding just a callId gets
 * empty track and stream lists and null presenterId and stateId.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import net.quaritor.sabhalib.data.protocol.signaling.SabhaStream
import peer.call.MediaTrackInfo

@JsonClass(generateAdapter = true)
data class CallPeerMediaStateEventBody(
    val tracks: List<MediaTrackInfo> = emptyList(),
    val streams: List<SabhaStream> = emptyList(),
    val callId: String,
    val presenterId: String? = null,
    val stateId: Int? = null,
)

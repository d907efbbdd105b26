package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import org.webrtc.IceCandidate

/**
 * Carries a call id and a list of possibly null ICE candidates; the list defaults to empty.
 */
@JsonClass(generateAdapter = true)
data class MediaIceCandidatesEventBody(
    val callId: String,
    val iceCandidates: List<IceCandidate?> = emptyList(),
)

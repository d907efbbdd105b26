/*
 * Ties a room id to ICE candidates; a Kotlin caller that leaves out the list gets an empty one.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import org.webrtc.IceCandidate

@JsonClass(generateAdapter = true)
data class IceCandidateEventBody(
    val roomId: String,
    val iceCandidates: List<IceCandidate> = emptyList()
)

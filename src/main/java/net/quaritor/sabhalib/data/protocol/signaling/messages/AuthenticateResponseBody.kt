/*
 * Carries the ICE server list of an authentication response, empty when the key is absent.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import org.webrtc.PeerConnection

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthenticateResponseBody(
    val iceServers: List<PeerConnection.IceServer> = emptyList(),
)

/*
 * JSON connection settings: signalling and router URLs, realm, call type and ICE servers. Every
 * field is required and has no default.
 */
package net.quaritor.sabhalib.data.protocol.api

import com.squareup.moshi.JsonClass
import org.webrtc.PeerConnection

@JsonClass(generateAdapter = true)
data class SettingsInfo(
    val signallingServerUrl: String,
    val wampRouterUrl: String,
    val realm: String,
    val callType: String,
    val iceServers: List<PeerConnection.IceServer>,
)

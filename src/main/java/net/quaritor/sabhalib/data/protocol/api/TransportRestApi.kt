/*
 * Holds the signalling and router paths, the realm and the ICE server list; every field has a
 * default, so JSON may omit any of them.
 */
package net.quaritor.sabhalib.data.protocol.api

import org.webrtc.PeerConnection
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransportRestApi(
    val signallingServerAddress: String = "/sabha/call/api/v1/signaling/channel",
    val routerAddress: String = "/sabha/router/api/v1/channel",
    val realm: String = "calls.example",
    val iceServers: List<PeerConnection.IceServer> = listOf()
)

/*
 * Holds the response to a setup request: ICE servers, an end point and a client keep-alive
 * interval in seconds.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass
import org.webrtc.PeerConnection
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class SetupResponseBody(
  val iceServers: List<PeerConnection.IceServer>,
  val endPoint: MessageEndPoint,
  val clientKeepAliveInSec: Long
)

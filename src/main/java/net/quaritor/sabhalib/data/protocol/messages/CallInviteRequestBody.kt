/*
 * Invitation body. The room and call identifiers are required, silentInvite defaults to false, and
 * callMode and iceServers default to null.
 */
package net.quaritor.sabhalib.data.protocol.messages

import com.squareup.moshi.JsonClass
import org.webrtc.PeerConnection
import net.quaritor.sabhalib.signaling.protocol.CallMode

@JsonClass(generateAdapter = true)
public data class CallInviteRequestBody(
  public val roomId: String,
  public val callId: String,
  public val silentInvite: Boolean = false,
  public val callMode: CallMode? = null,
  public val iceServers: List<PeerConnection.IceServer>? = null,
)

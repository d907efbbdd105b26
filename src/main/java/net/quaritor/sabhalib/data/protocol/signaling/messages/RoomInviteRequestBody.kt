/*
 * Holds a room invite request: the room and call type, plus connected users, which default to
 * empty, and a silent flag, which defaults to false.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import net.quaritor.sabhalib.data.protocol.CallType
import com.squareup.moshi.JsonClass
import solsaRen.signaling.MessageEndPoint

@JsonClass(generateAdapter = true)
data class RoomInviteRequestBody(
  val roomId: String,
  val callType: CallType,
  val connectedUsers: List<MessageEndPoint> = emptyList(),
  val silentInvite: Boolean = false
)

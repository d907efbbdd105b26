/*
 * Carries the room id and call type of a join request; both are required strings.
 */
package net.quaritor.sabhalib.data.protocol.signaling.messages

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJoinRequestBody(
  val roomId: String,
  val callType: String
)

package net.quaritor.sabhalib.data.protocol.messages.support

import com.squareup.moshi.JsonClass

/**
 * Represents the body of a room leave request signaling message.
 */
@JsonClass(generateAdapter = true)
data class LeaveRoomRequestBody(
    val roomId: String
)

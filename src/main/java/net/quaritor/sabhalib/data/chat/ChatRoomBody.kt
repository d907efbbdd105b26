package net.quaritor.sabhalib.data.chat

import s0.Json
import s0.JsonClass

/**
 * When rt or sc is absent from the JSON, the defaults STANDARD and 3 apply.
 */
@JsonClass(generateAdapter = true)
data class ChatRoomBody(
    @Json(name = "id") val roomId: String,
    @Json(name = "dm") val displayMessage: ChatMessageBody?,
    @Json(name = "pcts") val participants: Set<String>,
    @Json(name = "rt") val roomType: RoomType = RoomType.STANDARD,
    @Json(name = "sc") val supportChannel: Int = 3,
)

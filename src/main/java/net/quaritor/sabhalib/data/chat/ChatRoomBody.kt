/*
 * Describes a chat room in JSON using short keys mapped by @Json; when the rt or sc key is absent,
 * the generated Moshi adapter falls back to RoomType.STANDARD and 3.
 */
package net.quaritor.sabhalib.data.chat

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoomBody(
    @Json(name = "id") val roomId: String,
    @Json(name = "dm") val displayMessage: ChatMessageBody?,
    @Json(name = "pcts") val participants: Set<String>,
    @Json(name = "rt") val roomType: RoomType = RoomType.STANDARD,
    @Json(name = "sc") val supportChannel: Int = 3,
)

/*
 * Holds a chat room's history read from JSON: room id, messages, participants, group type and room
 * status, each mapped by an explicit Json name.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.Json

data class GetUserHistoryResponse(
    @Json(name = "roomId") val roomId: String,
    @Json(name = "chatMessages") val chatMessages: List<ChatMessage>,
    @Json(name = "participants") val participants: List<CommonUserEntry>,
    @Json(name = "groupType") val groupType: GroupType,
    @Json(name = "chatRoomStatus") val chatRoomStatus: ChatRoomStatus,
)

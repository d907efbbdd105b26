/*
 * Holds one chat room for Moshi JSON; roomId, participants, groupType and chatRoomStatus are
 * required, and the other fields may be null.
 */
package net.quaritor.sabhalib.chat.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChatRoomBody(

    val roomId: String,

    val name: String?,

    val messageInfo: MessageInfo?,

    val displayMessage: ChatMessage?,

    val chatMessages: List<ChatMessage>?,

    val participants: Set<String>,

    val groupType: GroupType,

    val chatRoomStatus: ChatRoomStatus,

    val userStatus: UserStatus?

)

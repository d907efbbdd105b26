/*
 * Snapshot of one room for Moshi and Parcelable: participants, an optional preview message and
 * message list, plus type and status.
 */
package net.quaritor.sabhalib.chat.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Nullable fields may be missing from JSON; roomId, participants, groupType and chatRoomStatus are
 * required.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ChatRoom(val roomId: String, val displayMessage: ChatMessage?, val participants: Set<String>,
    val name: String?, val messageInfo: MessageInfo?, val chatMessages: List<ChatMessage>?,
    val groupType: GroupType, val chatRoomStatus: ChatRoomStatus, val userStatus: UserStatus?): Parcelable

/*
 * Pairs a room id, satisfying HasRoomId, with a ChatRoomBody.
 */
package net.quaritor.sabhalib.chat.data

internal data class PendingChatRoomUsers(
    override val roomId: String,
    val room: ChatRoomBody,
) : HasRoomId

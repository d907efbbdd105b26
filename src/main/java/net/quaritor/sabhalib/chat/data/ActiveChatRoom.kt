/*
 * Holds one chat room: its id, its body, and its participants in a map keyed by string.
 */
package net.quaritor.sabhalib.chat.data

data class ActiveChatRoom(
    override val roomId: String,
    val room: ChatRoomBody,
    val participants: Map<String, CommonUserEntry>
) : HasRoomId

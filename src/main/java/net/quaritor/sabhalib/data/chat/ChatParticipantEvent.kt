/*
 * Reports the set of user ids in a room as a chat event, with value equality over roomId and
 * userIds. Set equality ignores element order, and hashCode combines the same two fields so that
 * it agrees with equals.
 */
package net.quaritor.sabhalib.data.chat

class ChatParticipantEvent(
    val roomId: String,
    val userIds: Set<String>,
) : ChatEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatParticipantEvent) return false

        if (roomId != other.roomId) return false
        if (userIds != other.userIds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = roomId.hashCode()
        result = 31 * result + userIds.hashCode()
        return result
    }

    override fun toString(): String = "ChatParticipantEvent(roomId=$roomId, userIds=$userIds)"
}

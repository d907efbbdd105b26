package app.chat.items

/**
 * Text, id, room and sender on top of the timestamped item.
 */
interface MessageItem : TimestampedItem {
    val text: String

    val id: String

    val roomId: String

    val userId: String

    val userName: String
}

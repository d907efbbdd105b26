package app.chat.unread

/**
 * The chat notifications of the rooms, as the notification actions reach them.
 */
interface ChatNotificationListener {
    fun cancelRoomNotification(roomId: String)

    fun markRoomAsRead(roomId: String)
}

package app.chat.unread

import android.app.Notification
import android.app.PendingIntent

/** Builds the notifications the library service runs in the foreground with. */
interface ForegroundNotificationManager {
    fun permissionNotification(): Notification

    fun ongoingCallNotification(establishedTime: Long): Notification

    fun incomingCallNotification(pendingIntent: PendingIntent, channelId: String?): Notification
}

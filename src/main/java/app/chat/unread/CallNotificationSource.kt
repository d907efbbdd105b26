package app.chat.unread

import android.app.Notification
import android.app.PendingIntent

/** Makes the call notifications: ringing, ongoing (with the established time) and full screen. */
interface CallNotificationSource {
    fun createRingingNotification(): Notification

    fun createOngoingNotification(establishedTime: Long): Notification

    fun createFullScreenNotification(pendingIntent: PendingIntent, channelId: String?): Notification
}

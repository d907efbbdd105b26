package notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import app.chat.unread.CallNotificationFactory
import app.chat.unread.ForegroundNotificationManager
import net.quaritor.sabhalib.view.call.RingActivity

/**
 * The service's foreground notifications, made by [CallNotificationFactory]. The permission
 * notification opens the ring screen, which asks for the permissions of an accepted call.
 */
class ForegroundNotificationManagerImpl(private val context: Context) : ForegroundNotificationManager {

    private val factory = CallNotificationFactory(context)

    override fun permissionNotification(): Notification {
        val intent = PendingIntent.getActivity(
            context,
            0,
            RingActivity.createNewTaskIntent(context),
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return factory.createFullScreenNotification(intent, null)
    }

    override fun ongoingCallNotification(establishedTime: Long): Notification =
        factory.createOngoingNotification(establishedTime)

    override fun incomingCallNotification(pendingIntent: PendingIntent, channelId: String?): Notification =
        factory.createFullScreenNotification(pendingIntent, channelId)
}

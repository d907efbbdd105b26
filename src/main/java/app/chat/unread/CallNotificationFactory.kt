/*
 * Builds the three call notifications: ongoing, ringing and the full-screen permission prompt. The
 * ongoing and permission ones start from createBaseBuilder's shared settings and then set their
 * own text and intents; the permission one also changes the category and the channel. The ringing
 * one repeats those shared settings by hand but leaves out setWhen. Each content PendingIntent
 * uses request code 0 with FLAG_CANCEL_CURRENT, so a new one replaces an earlier matching one.
 */
package app.chat.unread

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import kotlin.math.min
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.view.call.CallActivity
import net.quaritor.sabhalib.view.call.RingActivity

class CallNotificationFactory(private val context: Context) : CallNotificationSource{

    /**
     * FLAG_IMMUTABLE stops holders of the PendingIntent from filling in the intent, and
     * FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before making a new one.
     */
    private val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE

    override fun createOngoingNotification(establishedTime: Long):Notification {
        val builder = createBaseBuilder()
            .setContentTitle(context.getString(StringIds.ongoingCallTitle))
            .setContentText(context.getString(StringIds.ongoingCallText))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    CallActivity.newResumeIntent(context),
                    flags
                )
            )
        // A time of 0 or less means there is no start time, so the when set by createBaseBuilder
        // stays and no chronometer runs.
        if(establishedTime > 0L) {
            // Clamped to now so a start time ahead of this clock never shows a negative duration;
            // for example, establishedTime = now + 5000 gives now.
            builder.setWhen(min(establishedTime, System.currentTimeMillis()))
            builder.setUsesChronometer(true)
        }
        return builder.build()
    }

    override fun createRingingNotification(): Notification {
        return NotificationCompat.Builder(context, "net.quaritor.sabhalib.SabhaContextService.Channel_ID")
            .setOngoing(true)
            .setSmallIcon(DimenResources.callNotificationIcon)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOnlyAlertOnce(true)
            .setContentTitle(context.getString(StringIds.incomingCallTitle))
            .setContentText(context.getString(StringIds.incomingCallText))
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    RingActivity.createNewTaskIntent(context),
                    flags
                )
            )
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()
    }

    override fun createFullScreenNotification(pendingIntent: PendingIntent, channelId: String?): Notification {
        val builder = createBaseBuilder()
        builder.setContentTitle(
            context.getString(StringIds.permissionTitle)
        )
        builder.setContentText(
            context.getString(StringIds.permissionText)
        )
        builder.setContentIntent(pendingIntent)
        // The same intent serves as both the content intent and the full-screen intent; true asks
        // for high priority.
        builder.setFullScreenIntent(
            pendingIntent, true
        )
        // An empty pattern means no vibration.
        builder.setVibrate(LongArray(0))
        // Overrides the service category set by createBaseBuilder.
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        // A null channel id keeps the builder's default channel.
        channelId?.let {
            builder.setChannelId(channelId)
        }
        return builder.build()
    }

    private fun createBaseBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, "net.quaritor.sabhalib.SabhaContextService.Channel_ID")
            .setOngoing(true)
            .setSmallIcon(DimenResources.callNotificationIcon)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOnlyAlertOnce(true)
            .setWhen(System.currentTimeMillis())
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
    }
}

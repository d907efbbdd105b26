package app.chat.unread

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of [ChatReplyReceiver]: its members are injected on the first broadcast, by the
 * application's component.
 */
abstract class LazyValue : BroadcastReceiver() {
    private var injected = false

    override fun onReceive(context: Context, intent: Intent) {
        if (!injected) {
            val component = (context.applicationContext as? GeneratedComponentManager<*>)?.generatedComponent()
            (component as? NotificationRouter)?.injectChatReply(this as ChatReplyReceiver)
            injected = true
        }
    }
}

package app.chat.unread

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Base of the app's broadcast receivers; their members are handed in by whoever registers them. */
abstract class BaseReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

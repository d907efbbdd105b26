/*
 * Handles the ignore action sent from a call notification: when the broadcast carries a call id,
 * it asks the ring state provider to ignore that call.
 */
package app.chat.unread

import android.content.Context
import android.content.Intent
import call.state.RingStateProvider
import javax.inject.Inject

class CallIgnoreReceiver : BaseReceiver() {
    @Inject
    lateinit var ringStateProvider: RingStateProvider

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        val callId = intent.getStringExtra("net.quaritor.sabhalib.bundle.key.CALL_ID")

        when(intent.action) {
            "net.quaritor.xsight.notifications.call_notification_ignore_action" -> {
                // Without a call id there is nothing to ignore, so the broadcast is dropped.
                if(callId != null) {
                    ringStateProvider.ignoreCall(callId)
                }
            }
        }
    }
}

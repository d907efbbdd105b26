/*
 * Receives broadcasts for the activity: the PiP toggle mic action ends the session, and any other
 * action is logged as unsupported.
 */
package net.quaritor.sabhalib.view.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class PipToggleMicReceiver(
    private val activity: CallActivity
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        when (action) {
            "net.quaritor.sabhalib.view.call.pip_toggle_mic_action" -> {
                activity.endSessionOf()
            }
            else -> {
                // A null action also lands here and is logged as "Unsupported action: null".
                CallActivity.logger.warn { unsupportedActionMessage(action) }
            }
        }
    }

    private fun unsupportedActionMessage(action: String?) = "Unsupported action: $action"
}

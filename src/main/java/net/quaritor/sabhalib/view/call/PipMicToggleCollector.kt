/*
 * Follows a boolean picture-in-picture flow. True marks the activity minimized and registers its
 * broadcast receiver for the mic toggle action. False clears the minimized flag, resets the PiP
 * mode to NONE and finishes the call.
 */
package net.quaritor.sabhalib.view.call

import android.content.IntentFilter
import app.util2.registerReceiverCompat
import app.call.ui.PipMode
import kotlinx.coroutines.flow.FlowCollector

internal class PipMicToggleCollector(
    private val activity: CallActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        onMicToggle(value)
    }

    private fun onMicToggle(micOn: Boolean) {
        if (micOn) {
            activity.setMinimizedOf(true)
            IntentFilter().apply {
                // Only this action passes the filter, and it is the same string that
                // PipToggleMicReceiver checks.
                addAction("net.quaritor.sabhalib.view.call.pip_toggle_mic_action")
            }.let { filter ->
                activity.registerReceiverCompat(
                    activity.getReceiverOf(),
                    filter,
                    true
                )
            }
        } else {
            activity.setMinimizedOf(false)
            activity.applyPipMode(PipMode.NONE)
            activity.finishCall()
        }
    }
}

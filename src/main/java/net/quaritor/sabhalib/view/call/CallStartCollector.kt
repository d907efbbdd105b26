/*
 * Handles each started call by logging a fixed info message through the activity's shared logger
 * and then dismissing the activity's snackbar.
 */
package net.quaritor.sabhalib.view.call

import net.quaritor.sabhalib.data.call.ConnectableCall
import kotlinx.coroutines.flow.FlowCollector

internal class CallStartCollector(
    private val activity: CallActivity
) : FlowCollector<ConnectableCall> {
    override suspend fun emit(value: ConnectableCall) {
        onCallStarted(value)
    }

    private fun onCallStarted(outgoingCall: ConnectableCall) {
        // Logged before the snackbar is dismissed, once for each emitted call.
        CallActivity.logger.info { callStartedMessage() }
        activity.dismissSnackbarOf()
    }

    private fun callStartedMessage() = "Call started, enable camera settings and peer view adapter."
}

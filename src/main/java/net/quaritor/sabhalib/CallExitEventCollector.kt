/*
 * Passes every collected call exit event unchanged to the call manager's handleCallExit, with no
 * filtering or logging of its own.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent

internal class CallExitEventCollector(
    private val callManager: CallManager2
) : FlowCollector<CallExitEvent> {
    override suspend fun emit(value: CallExitEvent) {
        onCallExit(value)
    }

    private suspend fun onCallExit(event: CallExitEvent) {
        callManager.handleCallExit(event)
    }
}

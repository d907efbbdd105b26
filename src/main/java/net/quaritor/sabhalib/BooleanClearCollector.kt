/*
 * Clears the call manager's pending endpoints whenever the collected flag is false; a true value
 * changes nothing.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanClearCollector(
    private val callManager: CallManager
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onBooleanChange(value)
    }

    private suspend fun onBooleanChange(enabled: Boolean) {
        if (!enabled) {
            callManager.pendingEndpoints.clear()
        }
    }
}

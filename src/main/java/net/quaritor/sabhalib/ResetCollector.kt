/*
 * Treats every emitted value, whatever it holds, as a signal to reset the call manager's state.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector

internal class ResetCollector(
    private val callManager: CallManager2
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        onReset(value)
    }

    private suspend fun onReset(reset: Any?) {
        callManager.resetState()
    }
}

/*
 * Logs every ring state and turns closed, failed and accepted states into call manager actions for
 * the state's call id.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.call.RingState
import net.quaritor.sabhalib.data.call.RingStateAccepted
import net.quaritor.sabhalib.data.call.RingStateClosed
import net.quaritor.sabhalib.data.call.RingStateFailed

internal class RingStateCollector(
    private val callManager: CallManager2
) : FlowCollector<RingState> {
    override suspend fun emit(value: RingState) {
        onRingState(value)
    }

    private suspend fun onRingState(state: RingState) {
        CallManagerImpl.logger.info("ringState: ${state.name}")
        // A closed ring counts as a generic rejection, a failed ring keeps its own reject reason,
        // and an accepted ring passes on its media setup; any other state is only logged.
        when (state) {
            is RingStateClosed -> callManager.handleRingRejected(state.callId, CallRejectedReason.GENERIC)
            is RingStateFailed -> callManager.handleRingRejected(state.callId, state.rejectReason)
            is RingStateAccepted -> callManager.handleRingAccepted(state.callId, state.mediaSetup)
            else -> Unit
        }
    }
}

package net.quaritor.sabhalib

import app.callstate.CallStateHolder
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.call.Call

internal class ActiveCallFlowTransformer {
    suspend fun transform(
        collector: FlowCollector<Any?>,
        call: Call
    ) {
        // Only an active call has live view state; any other call falls back to the default state
        val stateFlow = if (call is ActiveCall) {
            call.peerViewAdapter.stateFlow
        } else {
            // flowOf emits the default once and completes, so emitAll returns at once for calls
            // that are not active.
            flowOf(CallStateHolder.getDefaultState())
        }
        // For an active call this suspends for as long as the adapter's state flow runs.
        collector.emitAll(stateFlow)
    }
}

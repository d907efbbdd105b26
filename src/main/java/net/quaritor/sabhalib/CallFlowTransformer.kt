/*
 * Forwards every value of the call manager's flow for a call into the collector, suspending until
 * that flow completes.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import net.quaritor.sabhalib.data.call.Call

internal class CallFlowTransformer(
    private val callManager: CallManager
) {
    suspend fun transform(
        collector: FlowCollector<Any?>,
        call: Call
    ) {
        collector.emitAll(callManager.flowFor(call))
    }
}

/*
 * Picks what to forward based on the network state. NetworkAvailable pipes the connection
 * handler's retryFlow() into the collector, and any other state pipes unitFlow(). The call returns
 * only once that flow completes.
 */
package app.signaling

import app.util2.unitFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import net.quaritor.sabhalib.aidl.NetworkAvailable
import net.quaritor.sabhalib.aidl.NetworkState

class NetworkAvailabilityFlow(private val controller: SignalingController) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, networkState: NetworkState) {
        val retryFlow = if (networkState is NetworkAvailable) {
            controller.getSabhaConnectionHandler().retryFlow()
        } else {
            unitFlow()
        }
        collector.emitAll(retryFlow)
    }
}

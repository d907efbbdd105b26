/*
 * Forwards the connected flow derived from controller.connectionState() only when networkState is
 * exactly true. False and null forward unitFlow() instead. The call suspends until that flow
 * completes.
 */
package app.signaling

import app.util2.unitFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import net.quaritor.sabhalib.data.protocol.signaling.getConnectedFlow

class TransportStateFlow(private val controller: SignalingController) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, networkState: Boolean?) {
        val connectedFlow = if (networkState == true) {
            controller.connectionState().getConnectedFlow()
        } else {
            unitFlow()
        }
        collector.emitAll(connectedFlow)
    }
}

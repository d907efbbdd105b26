/*
 * Forwards controller.getSetupFlow() into the collector only when networkState is exactly false.
 * Both true and null fall through to unitFlow(). emitAll suspends until the chosen flow completes.
 */
package app.signaling

import app.util2.unitFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class ConfiguredTransportStateFlow(private val controller: SignalingController) {
    suspend operator fun invoke(collector: FlowCollector<Any?>, networkState: Boolean?) {
        val setupFlow = if (networkState == false) {
            controller.getSetupFlow()
        } else {
            unitFlow()
        }
        collector.emitAll(setupFlow)
    }
}

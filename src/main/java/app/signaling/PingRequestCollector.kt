/*
 * Hands every emitted PingRequest to the controller's handlePing, suspending the emitter until
 * that call returns.
 */
package app.signaling

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.PingRequest

class PingRequestCollector(
    private val signaling: SignalingController,
) : FlowCollector<PingRequest> {
    override suspend fun emit(value: PingRequest) {
        signaling.handlePing(value)
    }
}

/*
 * Forwards null and SignalingSetupPending values to the wrapped collector and drops everything
 * else, so downstream sees only those two cases.
 */
package app.signaling

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.SignalingSetupPending

class SetupPendingCollector(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value == null || value is SignalingSetupPending) {
            collector.emit(value)
        }
    }
}

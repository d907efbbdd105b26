/*
 * Forwards to the wrapped collector only values that are IConnectedTransport, silently dropping
 * every other value, including null.
 */
package app.signaling

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

class ConnectedTransportCollector(
    private val collector: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is IConnectedTransport) {
            collector.emit(value)
        }
    }
}

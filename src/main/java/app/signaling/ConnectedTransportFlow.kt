/*
 * Filters an untyped source flow down to IConnectedTransport values. It wraps the downstream
 * collector, so each collect re-subscribes to the source and lets only connected transports
 * through.
 */
package app.signaling

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

class ConnectedTransportFlow(private val source: Flow<Any?>) : Flow<IConnectedTransport> {
    override suspend fun collect(collector: FlowCollector<IConnectedTransport>) {
        source.collect(ConnectedTransportCollector(collector))
    }

    private class ConnectedTransportCollector(private val collector: FlowCollector<IConnectedTransport>) :
        FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // Any other value, including null, is swallowed here and the downstream never sees it.
            if (value is IConnectedTransport) {
                collector.emit(value)
            }
        }
    }
}

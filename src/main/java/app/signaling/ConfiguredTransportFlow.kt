/*
 * Narrows an untyped flow to its IConfiguredTransport values. Each collect subscribes to the
 * source again and forwards only values of that type, dropping everything else, null included.
 */
package app.signaling

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.IConfiguredTransport

class ConfiguredTransportFlow(private val source: Flow<Any?>) : Flow<IConfiguredTransport> {
    override suspend fun collect(collector: FlowCollector<IConfiguredTransport>) {
        source.collect(ConfiguredTransportCollector(collector))
    }

    private class ConfiguredTransportCollector(private val collector: FlowCollector<IConfiguredTransport>) :
        FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            // A value that does not match returns from emit without reaching the downstream
            // collector, so the source just keeps producing.
            if (value is IConfiguredTransport) {
                collector.emit(value)
            }
        }
    }
}

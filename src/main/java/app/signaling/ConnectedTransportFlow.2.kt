/*
 * Flow view of another flow that passes on only IConnectedTransport values, by collecting it
 * through ConnectedTransportCollector.
 */
package app.signaling

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedTransportFlow(
    private val flow: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(ConnectedTransportCollector(collector))
    }
}

/*
 * Forwards a value to the wrapped collector only when it is an IConnectedTransport; any other
 * value, null included, is dropped.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

internal class ConnectedTransportFilter(
    private val collector: FlowCollector<Any?>
) {
    suspend operator fun invoke(value: Any?) {
        if (value is IConnectedTransport) {
            collector.emit(value)
        }
    }
}

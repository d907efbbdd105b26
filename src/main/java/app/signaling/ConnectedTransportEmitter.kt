/*
 * Forwards a value to the wrapped collector only when it is an IConnectedTransport; any other
 * value, including null, is ignored.
 */
package app.signaling

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport

class ConnectedTransportEmitter(private val
    collector: FlowCollector<IConnectedTransport>)
{
    suspend operator fun invoke(value: Any?)
    {
        if (value is IConnectedTransport)
        {
            collector.emit(value)
        }
    }
}

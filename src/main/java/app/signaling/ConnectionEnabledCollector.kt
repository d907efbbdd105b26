/*
 * Maps each ApplicationState to true when it is ConnectionEnabled and false otherwise, emitting to
 * the wrapped Boolean collector.
 */
package app.signaling

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionEnabled

class ConnectionEnabledCollector(private val
    collector: FlowCollector<Boolean>
) : FlowCollector<ApplicationState>
{
    override suspend fun emit(value: ApplicationState)
    {
        collector.emit(value is ConnectionEnabled)
    }
}

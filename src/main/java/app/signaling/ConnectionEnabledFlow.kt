/*
 * Views an ApplicationState flow as Booleans, collecting the source anew through
 * ConnectionEnabledCollector for each collector.
 */
package app.signaling

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.ApplicationState

class ConnectionEnabledFlow(
    private val flow: Flow<ApplicationState>
) : Flow<Boolean>
{
    override suspend fun collect(collector: FlowCollector<Boolean>)
    {
        flow.collect(ConnectionEnabledCollector(collector))
    }
}

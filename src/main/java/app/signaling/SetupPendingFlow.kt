/*
 * Flow view of another flow restricted, through SetupPendingCollector, to null and
 * SignalingSetupPending values.
 */
package app.signaling

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SetupPendingFlow(
    private val flow: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(SetupPendingCollector(collector))
    }
}

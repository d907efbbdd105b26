package net.quaritor.sabhalib

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.call.NoCall

// Passes on only the NoCall values of the wrapped flow
internal class NoCallFilterFlow(
    private val flow: Flow<Any?>
) : Flow<NoCall> {
    override suspend fun collect(collector: FlowCollector<NoCall>) {
        // Other values are dropped silently. This flow completes when the wrapped flow does.
        flow.collect { event ->
            if (event is NoCall) {
                collector.emit(event)
            }
        }
    }
}

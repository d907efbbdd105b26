package net.quaritor.sabhalib.view

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.support.SupportRequestFailed

class SupportFailedFilter(
    private val collector: FlowCollector<SupportRequestFailed>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Null and every other type are dropped without error; order is kept.
        if (value is SupportRequestFailed) {
            collector.emit(value)
        }
    }
}

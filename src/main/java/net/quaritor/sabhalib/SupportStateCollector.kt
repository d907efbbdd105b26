/*
 * Maps each support request state to a triple emitted downstream: the first flag is true for
 * SupportRequestInProgress, the second for SupportRequestClosing, and the third is always false.
 */
package net.quaritor.sabhalib

import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.support.SupportRequestClosing
import net.quaritor.sabhalib.data.support.SupportRequestInProgress
import net.quaritor.sabhalib.data.support.SupportRequestState

class SupportStateCollector(private val collector: FlowCollector<Triple<Boolean, Boolean, Boolean>>) :
    FlowCollector<SupportRequestState> {
    override suspend fun emit(value: SupportRequestState) {
        // Example: a state of neither type emits (false, false, false).
        collector.emit(
            Triple(
                value is SupportRequestInProgress,
                value is SupportRequestClosing,
                false
            )
        )
    }
}

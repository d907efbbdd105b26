/*
 * Wraps a FlowCollector so that each value it passes on is followed by a fixed suspending pause.
 */
package app.util2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class DelayingCollector<T>(
    private val delegate: FlowCollector<T>,
    private val delayMs: Long,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        delegate.emit(value)
        delay(delayMs)
    }
}

/*
 * Races several flows in the given scope. It starts one async job per flow, each waiting for that
 * flow's first value, and select returns the first result that arrives.
 */
package app.attachment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.selects.select

/** First value wins, cancel the other branches. */
class FirstOfFlows(private val flows: Array<Flow<Any?>>) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // A flow that completes without emitting makes first() throw NoSuchElementException inside
        // its job.
        val awaits = flows.map { f ->
            scope.async {
                FirstValueAsync(f).run()
            }
        }
        return select {
            awaits.forEach { a ->
                a.onAwait {
                    // This runs in the caller's coroutine. It cancels that coroutine's children,
                    // which include the losing jobs when scope belongs to the caller.
                    CancelChildrenOnSelect().invoke(value = it)
                }
            }
        }
    }
}

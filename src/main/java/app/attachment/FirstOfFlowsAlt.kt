/*
 * Races several flows in the given scope. It starts one async job per flow for its first value and
 * returns whichever result select receives first.
 */
package app.attachment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.selects.select

/** First value wins, cancel the other branches. */
class FirstOfFlowsAlt(private val flows: Array<Flow<Any?>>) {
     suspend operator fun invoke(scope: CoroutineScope): Any? {
        val awaits = flows.map { f -> scope.async { FirstValueAsyncAlt(f).run() } }
        return select {
            awaits.forEach { a ->
                a.onAwait {
                    // This cancels the caller's child jobs. When scope belongs to the caller,
                    // those jobs include the flows that did not win.
                    CancelChildrenOnSelectAlt().invoke(value = it)
                }
            }
        }
    }
}

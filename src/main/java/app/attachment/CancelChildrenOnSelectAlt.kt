/*
 * Cancels the child jobs of the calling coroutine's context, then returns the given value
 * unchanged.
 */
package app.attachment

import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext

internal class CancelChildrenOnSelectAlt {
    suspend operator fun invoke(value: Any?): Any? {
        // Only the children are cancelled; the current job itself keeps running so the value can
        // be returned.
        currentCoroutineContext().cancelChildren()
        return value
    }
}

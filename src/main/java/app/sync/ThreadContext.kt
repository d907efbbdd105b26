package app.sync

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asContextElement as asCoroutineContextElement

fun currentThreadId(): Long = Thread.currentThread().id

/**
 * The thread-local holds this value while the coroutine runs, on whichever thread it resumes.
 */
fun <T> ThreadLocal<T>.asContextElement(value: T): CoroutineContext.Element {
    return this.asCoroutineContextElement(value)
}

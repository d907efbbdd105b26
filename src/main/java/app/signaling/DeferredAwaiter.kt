package app.signaling

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending block that waits for [deferred] to complete and returns its value.
 * The coroutine scope it is run in is not used.
 */
class DeferredAwaiter(
    private val deferred: CompletableDeferred<Any?>,
) {

    /**
     * Rethrows the deferred's exception if it completed exceptionally; cancelling the caller ends
     * the wait.
     */
    suspend operator fun invoke(scope: CoroutineScope): Any? = deferred.await()
}

package app.util2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RetryBackoff {

    private var delayMillis: Long = 0

    private fun increaseBackoff() {
        // Waits go 0, 1 s, 2 s, 4 s, and so on, capped at 60 s.
        delayMillis = (delayMillis * 2).coerceIn(1_000, 60_000)
    }

    suspend fun awaitBackoff() {
        if (delayMillis > 0) {
            delay(delayMillis)
        }

        increaseBackoff()
    }

    fun reset() {
        delayMillis = 0
    }

}

/**
 * Runs [attempt] until it reports success, waiting on [backoff] before every try (no wait before
 * the first after a reset), and emits the outcome of each try.
 */
fun retryWithBackoff(backoff: RetryBackoff, attempt: suspend () -> Boolean): Flow<Boolean> = flow {
    do {
        backoff.awaitBackoff()
        val succeeded = attempt()
        emit(succeeded)
    } while (!succeeded)
}

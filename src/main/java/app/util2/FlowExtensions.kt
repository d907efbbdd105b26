/*
 * Flow helpers that pair or triple the latest values of several flows, emit a one-shot Trigger,
 * retry behind a backoff limiter, and throttle emissions.
 */
package app.util2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * combine, not zip: once both flows have emitted, each new value from either one is paired with
 * the other's latest.
 */
fun <A, B> zipPairs(
    flow: Flow<A>,
    flow2: Flow<B>,
): Flow<Pair<A, B>> = flow.combine(flow2) { x, y -> x to y }

fun <A, B, C> combineTriples(
    flow: Flow<A>,
    flow2: Flow<B>,
    flow3: Flow<C>,
): Flow<Triple<A, B, C>> = combine(flow, flow2, flow3) { x, y, z -> Triple(x, y, z) }

fun unitFlow(): Flow<Trigger> = flowOf(Trigger)

// Retries the operation, waiting on the limiter between attempts, and emits once it succeeds.
fun rateLimited(
    limiter: RetryBackoff,
    operation: suspend () -> Boolean,
): Flow<Trigger> =
    flow {
        while (!operation()) {
            limiter.awaitBackoff()
        }
        limiter.reset()
        emit(Trigger)
    }

fun <T> Flow<T>.throttleEmits(delayMillis: Long): Flow<T> =
    flow {
        // conflate lets the upstream keep running during each pause, so values arriving meanwhile
        // collapse to the latest one. The first value passes without waiting.
        this@throttleEmits.conflate().collect(DelayingCollector(this, delayMillis))
    }

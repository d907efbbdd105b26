/*
 * Suspends until the wrapped flow emits null or a SignalingSetupPending value, then returns that
 * value.
 */
package app.signaling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class AwaitSetupPending(
    private val flow: Flow<Any?>,
) {
    suspend operator fun invoke(scope: CoroutineScope): Any? {
        return SetupPendingFlow(flow).first()
    }
}

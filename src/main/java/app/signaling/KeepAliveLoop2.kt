/*
 * Runs while the scope is active and purges expired RequestMapper entries once per delay period;
 * the first purge happens only after a full wait.
 */
package app.signaling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper

internal class KeepAliveLoop2 {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        while (scope.isActive) {
            delay(7200000L) // 2 hours
            RequestMapper.removeExpiredEntries()
        }
    }
}

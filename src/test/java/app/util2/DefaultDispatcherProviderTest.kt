/*
 * Launches one coroutine on the IO dispatcher and records the looper of the thread it runs on.
 */
package app.util2

import android.os.Looper
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's dispatchers: blocking work off the main thread. */
@RunWith(RobolectricTestRunner::class)
class DefaultDispatcherProviderTest {
    @Test
    fun ioRunsOffTheMainThread() {
        val dispatchers = DefaultDispatcherProvider()
        val io = CompletableFuture<Looper?>()
        CoroutineScope(dispatchers.ioDispatcher()).launch { io.complete(Looper.myLooper()) }
        // The main looper is run once in case the launch is dispatched through it. The future then
        // waits up to 5 s for the recorded looper, which must not be the main one; a thread
        // without a looper gives null.
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(Looper.getMainLooper(), io.get(5, TimeUnit.SECONDS))
    }
}

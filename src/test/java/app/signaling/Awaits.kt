package app.signaling

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Waits up to 20 s for [condition] while the main looper runs: its due tasks, at most 100 a turn so
 * that a screen that keeps navigating can't hold the test, or with [clockStep] its clock moved on
 * with the real one (for what waits on a delay). [state] tells what was seen when it times out.
 */
fun awaitUntil(what: String, state: () -> Any = { "" }, clockStep: Duration? = null, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    val looper = shadowOf(Looper.getMainLooper())
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what ${state()}" }
        if (clockStep != null) looper.idleFor(clockStep) else repeat(100) { if (!looper.isIdle) looper.runOneTask() }
        Thread.sleep(5)
    }
}

/** The agent's calls wait for the server's thread, which may wait for the main looper: they run on another thread while it runs here. */
fun <T> byAgent(block: () -> T): T {
    var result: Result<T>? = null
    Thread { result = runCatching(block) }.start()
    awaitUntil("the agent") { result != null }
    return result!!.getOrThrow()
}

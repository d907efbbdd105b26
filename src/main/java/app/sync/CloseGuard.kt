package app.sync

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CloseGuard(private val closeAction: () -> Unit) {
    private val refCount = AtomicInteger(0)
    private val closed = AtomicBoolean(false)

    private fun isClosed(): Boolean = closed.get()

    // Counts a new user unless the guard is already closed.
    fun acquire(): Boolean {
        // Locks so that the closed check and the increment act as one step.
        return synchronized(this) {
            if (!isClosed()) {
                refCount.incrementAndGet()
                true
            } else {
                false
            }
        }
    }

    // Drops a user; releasing more often than acquiring is an error.
    fun release() {
        synchronized(this) {
            // The count is lowered before the check, so it stays at -1 when the exception is
            // thrown.
            refCount.decrementAndGet()
            if (refCount.get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.")
            }
        }
    }
}

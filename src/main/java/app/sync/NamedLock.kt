package app.sync

import java.util.concurrent.locks.ReentrantLock

class NamedLock(filename: String, useFileLock: Boolean) {

    companion object LockFactory {
        /**
         * One lock per filename for the whole process; entries are never removed.
         */
        private val sharedLocks = mutableMapOf<String, ReentrantLock>()

        private fun newFileLock(filename: String) = LockFile(filename)

        private fun getSharedLock(filename: String): ReentrantLock {
            // Synchronized so that concurrent callers with one filename get the same lock.
            return synchronized(this) {
                sharedLocks.getOrPut(filename) { ReentrantLock() }
            }
        }
    }

    private val jvmLock = getSharedLock(filename)
    /**
     * The file lock excludes other processes, which the in-process lock cannot.
     */
    private val fileLock: LockFile? = if (useFileLock) {
        newFileLock(filename)
    } else {
        null
    }

    fun <T> runLocked(
        onLocked: () -> T,
        onLockError: (Throwable) -> Nothing
    ): T {
        var isFileLock = false
        // Threads of this process queue here first, so only one at a time contends for the file
        // lock.
        jvmLock.lock()
        try {
            fileLock?.acquire()
            // Set only after the file lock succeeds; acquire failures go to onLockError instead.
            isFileLock = true
            try {
                return onLocked.invoke()
            } finally {
                fileLock?.release()
            }
        } catch (t: Throwable) {
            // Failures after the file lock was taken are passed on unchanged.
            if (isFileLock) {
                throw t
            }
            // onLockError returns Nothing, so it must throw.
            onLockError.invoke(t)
        } finally {
            jvmLock.unlock()
        }
    }
}

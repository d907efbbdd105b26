package app.appstate

/** Timed wake locks: one while a call rings, one while a session starts. */
interface WakeLocks {
    fun acquireCallLock()

    fun acquireSessionLock()
}

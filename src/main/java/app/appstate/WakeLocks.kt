package app.appstate

/**
 * Timed wake locks that keep the device awake while a session or a call starts.
 */
interface WakeLocks {

    fun acquireSessionLock()

    fun acquireCallLock()
}

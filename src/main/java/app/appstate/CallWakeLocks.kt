/*
 * Holds two partial wake locks from the power service and acquires them with timeouts, so the CPU
 * stays awake briefly and each acquisition releases itself when its time runs out.
 */
package app.appstate

import android.content.Context
import android.os.PowerManager

class CallWakeLocks(context: Context) : WakeLocks {

    private val callLockName = "net.quaritor.sabhalib:CallWakeLock"
    private val sessionLockName = "net.quaritor.sabhalib:SessionWakeLock"

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val callWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, callLockName)
    private val sessionWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, sessionLockName)

    /**
     * The timeout is in milliseconds: 10 seconds for a session, against 30 seconds for a call
     * below.
     */
    override fun acquireSessionLock() {
        sessionWakeLock.acquire(10000L)
    }

    override fun acquireCallLock() {
        callWakeLock.acquire(30000L)
    }
}

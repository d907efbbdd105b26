/*
 * Wraps incoming buffer handling in a partial wake lock, so the CPU stays on while each buffer is
 * parsed and dispatched. The lock is created once per client and is acquired and released around
 * every handleBuffer call, for raw and parsed buffers alike.
 */
package app.comm

import android.content.Context
import android.os.PowerManager
import app.util2.CrashReporter
import comm.CommBuffer
import java.util.function.Supplier
import message.MessageProcessor
import org.slf4j.LoggerFactory

abstract class WakeLockClient(
    context: Context,
    commMessages: Map<Int, @JvmSuppressWildcards Supplier<CommMessage>>,
    messageHandlers: Map<Int, @JvmSuppressWildcards MessageHandler>,
    rawBufferHandler: RawBufferHandler,
    connectionHandlers: Set<ConnectionEventListener>,
    senderAndroid: CommMessageSender,
    clientNameSource: ServiceConfig?,
    messageProcessor: MessageProcessor?,
    exceptionHandler: CrashReporter) : BaseClient(
    commMessages,
    messageHandlers,
    rawBufferHandler,
    connectionHandlers,
    clientNameSource,
    messageProcessor,
    senderAndroid,
    exceptionHandler
) {
    private val wakeLock: PowerManager.WakeLock

    init {
        // The tag is this instance's toString, so each client holds its own lock.
        wakeLock = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.toString())
    }

    // Keeps the CPU awake while an incoming buffer is being handled.
    override fun handleBuffer(buffer: CommBuffer) {
        try {
            // Acquired with no timeout, so only the finally block ends the hold, including when
            // handling throws.
            wakeLock.acquire()
            super.handleBuffer(buffer)
        } finally {
            // Wake locks are reference counted by default, so one release balances the single
            // acquire above.
            if (wakeLock.isHeld) {
                wakeLock.release()
            } else {
                logger.error("Wake lock is already released!")
            }
        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(WakeLockClient::class.java)
    }
}

/*
 * Turns outgoing messages into buffers and hands them to a subclass's sendBuffer within a
 * five-second limit. sendMessage writes a message into a new CommBuffer and calls enqueueBuffer,
 * which blocks the calling thread until sendBuffer finishes or the time runs out. Failures are
 * logged and reported as false.
 */
package app.comm

import comm.CommBuffer
import java.io.IOException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.slf4j.LoggerFactory

abstract class CommMessageSender {
    open fun enqueueBuffer(buffer: CommBuffer): Boolean {
        try {
            // runBlocking holds the calling thread until sendBuffer returns. withTimeout can
            // cancel sendBuffer only at a suspension point.
            return runBlocking<Boolean> {
                withTimeout(timeoutMillis) {
                    sendBuffer(buffer)
                }
            }
        } catch (e: InterruptedException) {
            // Restores the interrupt flag, which is cleared when the exception is thrown, then
            // falls through to return false.
            Thread.currentThread().interrupt()
            logger.warn("Failed to put message to queue.", e)
        } catch (e: TimeoutCancellationException) {
            logger.warn("Timed out after {}.", timeoutMillis.toString(), e)
            return false
        }
        return false
    }

    open fun sendMessage(message: CommMessage): Boolean {
        logger.debug(" ==>(send) {}", message)

        try {
            val buffer = CommBuffer()
            message.store(buffer)
            buffer.rewindPosition()
            // An IOException from store returns false; other exceptions propagate to the caller.
            return enqueueBuffer(buffer)
        } catch (e: IOException) {
            logger.error("[CommMessageSender.sendMessage] Failed to send message {}", e.message)
            return false
        }
    }

    abstract suspend fun sendBuffer(buffer: CommBuffer): Boolean

    companion object {
        private val logger = LoggerFactory.getLogger(CommMessageSender::class.java)
        private val timeoutMillis = 5.toDuration(DurationUnit.SECONDS)
    }
}

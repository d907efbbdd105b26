/*
 * Sends a buffer's bytes through the service held by serviceProxy and counts the send as
 * successful only when the service returns 0.
 */
package app.comm

import comm.CommBuffer
import org.slf4j.LoggerFactory

class ServiceMessageSender : CommMessageSender() {
    /**
     * Must be assigned before the first send. If it is not, the access throws inside the try and
     * sendBuffer returns false.
     */
    lateinit var serviceProxy: CommServiceConnection

    override suspend fun sendBuffer(buffer: CommBuffer): Boolean {
        var result = false
        try {
            val muxService = serviceProxy.getService()

            // Sends from offset 0 up to the buffer's limit. A null service leaves sendResult null,
            // which counts as failure.
            val sendResult = muxService?.sendBytes(buffer.getBuffer(),
                0,
                buffer.getLimit())
            logger.debug("sendBuffer result: " + sendResult)
            // A result of 0 means the service accepted the bytes.
            if (sendResult != null && sendResult == 0) {
                result = true
            }

        } catch (e: Exception) {
            logger.warn("", e)
            return false
        }
        return result
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ServiceMessageSender::class.java)
    }
}

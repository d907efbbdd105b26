/*
 * A chat frame carrying one AndroidSender text payload to a fixed destination, written as payload
 * type, destination string and UTF-8 text blob.
 */
package app.comm2

import comm.CommBuffer
import app.comm.DestinedMessage
import mu.KLogging

class CommMuxMessage : DestinedMessage(251) {

    private val payloadType = 1

    var payload: AndroidSender? = null

    init {
        destination = "net.quaritor.xsight.chat"
    }

    override fun readBody(src: CommBuffer): Boolean =
        if (src.readVersionShort().toInt() == payloadType && src.readVersionString() == destination) {
            val data = src.readBinary().decodeToString()
            payload = AndroidSender(data)
            true
        } else {
            logger.warn { deserializeError() }
            false
        }

    override fun writeBody(dest: CommBuffer): Boolean {
        dest.writeVersionShort(payloadType)
        dest.writeString(destination)
        // The header is written even when payload is null; the false result then marks the frame
        // as not written.
        return payload?.let {
            dest.writeBlob(it.text.encodeToByteArray())
            true
        } ?: false
    }

    override fun toString() =
        payload?.let { "CommMuxMessage(type=text size=${it.text.length})" } ?: "CommMuxMessage(type=null)"

    companion object : KLogging() {
        private fun deserializeError() = "Failed to deserialize, payloadType or destination not matching"
    }
}

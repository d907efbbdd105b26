package message

import app.comm.ClientNameProvider
import app.comm.CommMessage
import app.comm.HeaderOnlyMessage
import app.comm.SignatureVerifier
import comm.CommBuffer
import java.util.function.Supplier
import org.slf4j.LoggerFactory

/**
 * Parses a received frame into a new message of the class registered for its type. A frame of an
 * unregistered type, or one that fails to parse or verify, comes back as the header alone.
 */
class CommMessageRouter(private val commMessages: Map<Int, Supplier<CommMessage>>) {

    fun parse(buffer: CommBuffer, clientNameProvider: ClientNameProvider): CommMessage {
        val start = buffer.getPosition()
        val header = HeaderOnlyMessage()
        header.readBody(buffer)
        buffer.setPosition(start)
        val message = commMessages[header.type]?.get()
        if (message == null) {
            logger.warn("No message class for type {} (client {})", header.type, clientNameProvider.getClientName())
            return header
        }
        if (!message.deserialize(buffer, SignatureVerifier.defaultVerifier)) {
            logger.error("Failed to parse {} for client {}", message, clientNameProvider.getClientName())
            return header
        }
        return message
    }

    companion object {
        private val logger = LoggerFactory.getLogger(CommMessageRouter::class.java)
    }
}

package app.comm

import connection.ConnectionInfo
import org.slf4j.Logger
import org.slf4j.LoggerFactory

interface ConnectionEventListener {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(ConnectionEventListener::class.java)
    }
    /**
     * Called on to notify the listener that a new connection attempt is being made.
     *
     * @param connectionInfo The target connection information.
     */
    fun onConnecting(connectionInfo: ConnectionInfo?) {
        logger.debug("Connecting to {}", connectionInfo)
    }

    /**
     * Sent to notify that a new connection has been established.
     *
     * @param connectionInfo The target connection info.
     */
    fun onConnected(connectionInfo: ConnectionInfo?) {
        logger.debug("Connected to {}", connectionInfo)
    }

    /**
     * Call to notify the listener that the connection is terminated.
     *
     * @param exception Possible exception cause.
     */
    fun onDisconnected(exception: Exception?) {
        logger.debug("Disconnected", exception)
    }

}

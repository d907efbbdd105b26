/*
 * Logs lazily built debug messages. Until initLogger sets a logger, logDebug does nothing and
 * never builds the message.
 */
package app.util2

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DebugLogger {
    private var logger: Logger? = null
    fun logDebug(message: () -> String) {
        logger?.debug(message.invoke())
    }

    fun initLogger(name: String) {
        logger = LoggerFactory.getLogger(name)
    }
}

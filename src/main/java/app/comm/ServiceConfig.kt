/*
 * Supplies the service intent action and a target package; the companion holds a version, 1 by
 * default, whose setter is private.
 */
package app.comm

import org.slf4j.Logger
import org.slf4j.LoggerFactory

interface ServiceConfig {
    /**
     * Intent action for the service to start.
     */
    fun getServiceAction(): String

    fun getTargetPackage(): String

    companion object Defaults {
        private val logger: Logger = LoggerFactory.getLogger(ServiceConfig::class.java)
        var version = 1
            private set
    }
}

/*
 * Builds a client that binds to a communication service and feeds that service's events into the
 * inherited WakeLockClient handling. The constructor picks an intent action, either from
 * serviceConfig or from a fixed default. It hands that action, handleTypes and a Callback to a
 * CommServiceConnection. Connection-state callbacks fan out to every ConnectionEventListener, each
 * inside runSynchronized, and incoming byte ranges are wrapped as a CommBuffer and passed to
 * handleBuffer. The connection becomes the sender's serviceProxy before the first bind, so
 * outgoing messages use the same connection object.
 */
package app.comm

import android.content.Context
import app.util2.CrashReporter
import callback.Callback
import java.util.function.Supplier
import message.MessageProcessor
import comm.CommBuffer
import org.slf4j.LoggerFactory

/**
 * Defines the android comm client subtype
 */
class AndroidCommClient(context: Context,
                        handleTypes: ByteArray,
                        commMessages: Map<Int, Supplier<CommMessage>>,
                        messageHandlers: Map<Int, MessageHandler>,
                        rawBufferHandler: RawBufferHandler,
                        connectionHandlers: Set<ConnectionEventListener>,
                        senderAndroid: ServiceMessageSender,
                        serviceConfig: ServiceConfig?,
                        messageParser: MessageProcessor?,
                        exceptionHandler: CrashReporter
                        ) : WakeLockClient(context, commMessages, messageHandlers, rawBufferHandler, connectionHandlers, senderAndroid, serviceConfig, messageParser, exceptionHandler) {
    private val connectionHandlers: Set<ConnectionEventListener>
    private val serviceAction: String
    private val commService: CommServiceConnection
    companion object {
        private val logger2 = LoggerFactory.getLogger(AndroidCommClient::class.java)
    }

    init {
        this.connectionHandlers = connectionHandlers
        // A null serviceConfig falls back to a fixed action string; otherwise the config alone
        // decides which service gets resolved.
        this.serviceAction = when (serviceConfig) {
            null -> "net.quaritor.comm.START_SERVICE"
            else -> serviceConfig.getServiceAction()
        }
        commService = CommServiceConnection(context, handleTypes, serviceAction, object : Callback {
            override fun onConnecting() = runSynchronized {
                // An exception from one listener is logged and does not stop the remaining
                // listeners from being notified; the disconnect and connect callbacks below follow
                // the same pattern.
                connectionHandlers.forEach { connectedHandler -> try {
                    // The callback carries no connection details, so listeners always receive null
                    // here.
                    connectedHandler.onConnecting(null)
                } catch (e: Exception) {
                    logger2.error("Failed to call onConnecting callback method", e)
                }
                }
            }

            override fun onDisconnected() = runSynchronized {
                connectionHandlers.forEach { connectedHandler  ->
                    try {
                        connectedHandler.onDisconnected(null)
                    } catch (e: Exception) {
                        logger2.error("Failed to call onDisconnected callback method", e)
                    }
                }
            }

            override fun onConnected() = runSynchronized {
                connectionHandlers.forEach { connectedHandler  -> try {
                    connectedHandler.onConnected(null)
                } catch (e: Exception) {
                    logger2.error("Failed to call onConnected callback method", e)
                }
                }
            }

            // A and b go to CommBuffer.wrap unchanged; a null array is only logged, so no buffer
            // reaches handleBuffer for it.
            override fun onData(bytes: ByteArray?, a: Int, b: Int)
                    = if (bytes == null)
                        logger2.warn("received null data")
                    else
                        handleBuffer(CommBuffer.wrap(bytes,a,b))
        })
        // Assigned before the first bind attempt below, so the sender already holds this
        // connection when binding completes.
        senderAndroid.serviceProxy = commService
        // The agent is bound as soon as the client exists, so the connection handlers hear of the
        // channel before anything is sent over it.
        runSynchronized { commService.getService() }
    }
}

/*
 * Receives incoming buffers and turns them into handler calls, and relays connection events to
 * every registered callback. handleBuffer sends each buffer either to the raw handler or through
 * the parser to the handler looked up by message type, and passes the client itself along. The
 * inner connection listener walks the shared callbacks map on each connecting, connected or
 * disconnected event, and callbackFailed keeps one callback's error from affecting the rest. Work
 * given to runSynchronized runs on the controlling scope under a single mutex, so such actions
 * never overlap.
 */
package app.comm

import app.util2.CrashReporter
import comm.CommBuffer
import callback.Callback
import connection.ConnectionInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Supplier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import message.MessageProcessor
import org.slf4j.LoggerFactory
import util.CallbackCheck

abstract class BaseClient(
    messageProviders: Map<Int, Supplier<CommMessage>>,
    private val messageHandlers: Map<Int, MessageHandler>,
    private val rawBufferHandler: RawBufferHandler,
    connectionHandlers: Set<ConnectionEventListener>,
    private val clientNameSource: ServiceConfig?,
    messageProcessor: MessageProcessor?,
    val commMessageSender: CommMessageSender,
    private val clientCoroutineScope: CoroutineScope,
    private val controllingScope: CoroutineScope,
    private val exceptionHandler: CrashReporter
) {
    /**
     * Shared by every runSynchronized call, so only one action holds it at a time; waiting actions
     * suspend rather than block a thread.
     */
    private val mutex = Mutex()
    private val stopped = AtomicBoolean()
    /**
     * Inside the lambda, this is the enclosing client, so the name is read from clientNameSource
     * on each call and is null when no source was given.
     */
    private val clientNameProvider: ClientNameProvider = ClientNameProvider { getClientName(this) }
    private val messageParser = CommMessageHandlerFactory.create(messageProviders)
    private val pendingCallbacks = HashMap<String, Any>()
    private val activeCallbacks = HashMap<String, Any>()
    private val connectionListener = ConnectionHandler()
    /**
     * Holds the supplied handlers plus the internal listener; plus builds a new set and leaves the
     * caller's set untouched.
     */
    private val registeredConnectionHandlers = connectionHandlers + connectionListener
    /**
     * Keyed by callback id. Backed by a ConcurrentHashMap, so the connection listener can iterate
     * it while entries change without a ConcurrentModificationException.
     */
    val callbacks: Map<String, Callback> = ConcurrentHashMap()

    /**
     * Builds a new client scope and a new controlling scope for each instance. Both run on
     * Dispatchers.IO with a SupervisorJob, so one failed coroutine does not cancel its siblings.
     */
    constructor(messageProviders: Map<Int, Supplier<CommMessage>>,
    messageHandlers: Map<Int, MessageHandler>,
    rawBufferHandler: RawBufferHandler,
    connectionHandlers: Set<ConnectionEventListener>,
    clientNameSource: ServiceConfig?,
    messageProcessor: MessageProcessor?,
    commMessageSender: CommMessageSender,
    exceptionHandler: CrashReporter) : this(
        messageProviders,
        messageHandlers,
        rawBufferHandler,
        connectionHandlers,
        clientNameSource,
        messageProcessor,
        commMessageSender,
        createClientScope(),
        createControllingScope(),
        exceptionHandler) {
    }

    // Raw buffers go to the raw handler; everything else is parsed and dispatched by message type.
    protected open fun handleBuffer(buffer: CommBuffer) {
        // A buffer the raw handler accepts is consumed there and is never parsed.
        if (rawBufferHandler.accepts(buffer)) {
            rawBufferHandler.handleRawBuffer(buffer)
            return
        }
        // Passes the name provider rather than a name, so the client name is looked up only when
        // the parser asks for it.
        val message = messageParser.parse(buffer, clientNameProvider)
        val messageHandler = messageHandlers[message.type]
        // A message type with no registered handler is dropped silently. The client itself goes to
        // the handler so the handler can act on it.
        messageHandler?.handle(message, this)
    }

    /**
     * Called from callbackFailed when a callback's remote process is gone. It reads the entry by
     * id, which is null for an unknown id, and passes it to CallbackCheck.
     */
    fun closeCallback(uuid: String) {
        val callback = callbacks.get(uuid)
        CallbackCheck.check(callback)
    }

    // Runs the action on the controlling scope while holding the client mutex.
    protected fun runSynchronized(action: suspend () -> Unit) {
        // launch returns at once, so the caller does not wait for the action. SyncExceptionHandler
        // is added under the handler key, so for this coroutine it replaces the controlling
        // scope's own handler and logs whatever the action throws.
        controllingScope.launch(CoroutineName("controlling-mutex-lock") + SyncExceptionHandler(CoroutineExceptionHandler.Key)) {
            mutex.withLock {
                action()
            }
        }
    }

    // A failing callback is logged; a dead remote process closes it.
    private fun callbackFailed(uuid: String, callback: Callback?, action: (Callback) -> Unit) {
        try {
            // A null callback makes the !! throw inside the try, so it is logged like any other
            // failure instead of escaping.
            action(callback!!)
        } catch (e: Exception) {
            logger.error("Error with callback {}", callback, e)
            // The class is matched by exact name, so only DeadObjectException itself closes the
            // callback, not a subclass. Every other failure is only logged.
            if (e.javaClass.name == "android.os.DeadObjectException") {
                closeCallback(uuid)
            }
        }
    }

    /**
     * Fans each connection event out to every callback in the map. Each call goes through
     * callbackFailed, so one failing callback does not stop the loop over the rest.
     */
    private inner class ConnectionHandler : ConnectionEventListener {
        override fun onConnecting(info: ConnectionInfo?) {
            for (entry in callbacks.entries) {
                val key = entry.key
                val value = entry.value
                val callback = value
                CallbackCheck.check(callback)
                callbackFailed(key, callback, ConnectingCallback())
            }
        }

        override fun onConnected(info: ConnectionInfo?) {
            for (entry in callbacks.entries) {
                val key = entry.key
                val value = entry.value
                val callback = value
                CallbackCheck.check(callback)
                callbackFailed(key, callback, ConnectedCallback())
            }
        }

        override fun onDisconnected(lastException: Exception?) {
            for (entry in callbacks.entries) {
                val key = entry.key
                val value = entry.value
                val callback = value
                CallbackCheck.check(callback)
                callbackFailed(key, callback, DisconnectedCallback())
            }
        }
    }

    /**
     * Added per launch by runSynchronized, so failures there are logged with a message that names
     * that path instead of the scope's generic one.
     */
    private class SyncExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.error(
                "Uncaught exception in runSynchronized Coroutine.",
                exception
            )

        }
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BaseClient::class.java)
        /**
         * Returns null when no ServiceConfig was supplied; otherwise the config's target package
         * serves as the client name.
         */
        private fun getClientName(d: BaseClient): String? {
            return if (d.clientNameSource != null) {
                d.clientNameSource.getTargetPackage()
            } else null
        }

        /**
         * Each call returns a new, independent scope whose ClientExceptionHandler logs failures
         * from coroutines launched directly in it.
         */
        fun createClientScope(): CoroutineScope {
            return CoroutineScope(SupervisorJob().plus(Dispatchers.IO).
            plus(CoroutineName("comm-client-coroutine")).
            plus(ClientExceptionHandler(CoroutineExceptionHandler.Key)))
        }

        /**
         * Same shape as the client scope but with its own name and handler, so controlling work is
         * kept apart from client coroutines.
         */
        private fun createControllingScope(): CoroutineScope {
            return CoroutineScope(SupervisorJob().plus(Dispatchers.IO).
                plus(CoroutineName("controlling-coroutine")).
                plus(ScopeExceptionHandler(CoroutineExceptionHandler.Key)))
        }

        private class ClientExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logger.error("Uncaught Coroutine exception", exception)
            }

        }

        private class ScopeExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.error("Uncaught Coroutine exception", exception)
        }
    }
    }
}

// Stand-in for the signaling server that the device agent relays to, a remote service that can't be
// had here. It attaches to the stand-in agent (AgentCommService), reads each frame a client sends as
// a signaling message of the protocol (net.quaritor.sabhalib.data.protocol.messages) and answers it
// from what was sent and the state it keeps: the session of the one device user (setup, pings),
// support requests, chat rooms and their messages, calls and file transfers. Remote support agents
// (RemoteAgent) are the other parties on it; events are routed between them and the device user.
package net.quaritor.comm

import app.comm.SignatureVerifier
import app.comm2.AndroidSender
import app.comm2.CommMuxMessage
import comm.CommBuffer
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody
import net.quaritor.sabhalib.data.protocol.messages.CallSettings
import net.quaritor.sabhalib.data.protocol.messages.ErrorResponse
import net.quaritor.sabhalib.data.protocol.messages.ErrorResponseBody
import net.quaritor.sabhalib.data.protocol.messages.PingRequest
import net.quaritor.sabhalib.data.protocol.messages.PongResponse
import net.quaritor.sabhalib.data.protocol.messages.SetupRequest
import net.quaritor.sabhalib.data.protocol.messages.SetupResponse
import net.quaritor.sabhalib.data.protocol.messages.SetupResponseBody
import net.quaritor.sabhalib.data.protocol.messages.SignalingAdapter
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.TeardownRequest
import net.quaritor.sabhalib.data.protocol.messages.TeardownResponse
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsRequest
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponse
import net.quaritor.sabhalib.data.protocol.messages.UserGetByIdsResponseBody
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import net.quaritor.sabhalib.signaling.protocol.ErrorGroup
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.UserType
import org.json.JSONObject

class SignalingServer(
    /** The device user the agent signs in; the setup response hands it out as the user's endpoint. */
    val userId: String = "device-user",
    val userName: String = "Device",
    val serverId: String = "signaling-1",
    /** Keep-alive interval (ki) and call timeout (cs.ct) given to the client at setup. */
    var keepAliveSeconds: Long = 30,
    var callTimeoutSeconds: Int? = 60,
    /** Period of the server's pings once a session is set up; 0 sends pings only on demand. */
    private val pingPeriodMillis: Long = 0,
) {
    private val adapter = SignalingAdapter()
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "signaling-server").apply { isDaemon = true } }
    private val ids = AtomicInteger(10_000)
    private var agent: AgentCommService? = null
    private var pingTask: ScheduledFuture<*>? = null
    private var setupRefusals = 0
    private val connectionIds = mutableSetOf<String>()
    internal val remoteAgents = LinkedHashMap<String, RemoteAgent>()

    /** The device user's endpoint while a session is set up, else null. */
    @Volatile
    var session: RouteEndpoint? = null
        private set

    /** Ids of the pongs the client answered the server's pings with, in order. */
    val pongs = CopyOnWriteArrayList<Int>()

    /** Takes the frames the agent's clients send and answers through the agent. */
    fun attach(agent: AgentCommService) {
        this.agent = agent
        agent.frameHandler = { frame -> executor.execute { receive(frame) } }
        if (pingPeriodMillis > 0) startPinging(pingPeriodMillis)
    }

    /** Sends a ping every [periodMillis] while a session is set up. */
    fun startPinging(periodMillis: Long) = onServer {
        pingTask?.cancel(false)
        pingTask = executor.scheduleAtFixedRate({ ping() }, periodMillis, periodMillis, TimeUnit.MILLISECONDS)
    }

    /** Stops the periodic pings, so a client that hears nothing else lets its keep-alive time out. */
    fun stopPinging() = onServer {
        pingTask?.cancel(false)
        pingTask = null
    }

    /** Sends one ping now; returns its id, or null when no session is set up. */
    fun pingNow(): Int? = onServer { ping() }

    /** Answers the next [count] setup requests with an error, as a server that can't take the session. */
    fun refuseSetups(count: Int) = onServer { setupRefusals = count }

    /** The agent loses its link to the server: the session ends and the clients hear the disconnect. */
    fun dropChannel() = onServer {
        session = null
        agent?.setLinkUp(false)
    }

    /** The agent's link is back: the clients hear it connected and must set up a new session. */
    fun restoreChannel() = onServer { agent?.setLinkUp(true) }

    /** Runs [block] on the server's thread and returns its result. */
    internal fun <T> onServer(block: () -> T): T = executor.submit(Callable { block() }).get()

    internal fun nextId() = ids.incrementAndGet()

    private fun ping(): Int? {
        if (session == null) return null
        val ping = PingRequest(nextId(), MessageType.PING, MessageKind.REQUEST)
        toUser(ping)
        return ping.id
    }

    private fun receive(frame: ByteArray) {
        val message = CommMuxMessage()
        if (!message.deserialize(CommBuffer.wrap(frame, 0, frame.size), SignatureVerifier.defaultVerifier)) return
        val text = message.payload?.text ?: return
        val header = runCatching { JSONObject(text) }.getOrNull() ?: return
        val signaling = try {
            adapter.fromJson(text)
        } catch (e: Exception) {
            null
        }
        if (signaling == null) {
            // Unreadable or incomplete: refused under the type it names, if that is a request.
            if (header.optInt("knd", -1) == MessageKind.REQUEST.ordinal) {
                errorToUser(header.optInt("id"), header.optString("typ"), 400, ErrorCode.GENERIC, "Malformed request")
            }
            return
        }
        if (signaling.knd == MessageKind.REQUEST && signaling !is SetupRequest && session == null) {
            error(signaling, 401, ErrorCode.SETUP_REQUIRED, "Setup required")
            return
        }
        if (session == null && signaling !is SetupRequest) return
        handle(signaling)
    }

    private fun handle(message: SignalingMessage) {
        when (message) {
            is SetupRequest -> setup(message)
            is PongResponse -> pongs += message.id
            is TeardownRequest -> {
                toUser(TeardownResponse(message.id, 200, MessageType.TEARDOWN, MessageKind.RESPONSE))
                session = null
            }
            is UserGetByIdsRequest -> {
                val users = message.body.ids.mapNotNull { userEntry(it) }
                toUser(UserGetByIdsResponse(message.id, UserGetByIdsResponseBody(users), 200, MessageType.USER_GET_BY_IDS, MessageKind.RESPONSE))
            }
            else -> if (message.knd == MessageKind.REQUEST) error(message, 400, ErrorCode.GENERIC, "Unsupported request ${message.typ}")
        }
    }

    private fun setup(request: SetupRequest) {
        if (setupRefusals > 0) {
            setupRefusals--
            error(request, 503, ErrorCode.GENERIC, "Server cannot take the session")
            return
        }
        // A connection id this server handed out resumes that connection; any other gets a new one.
        val connectionId = request.body.connectionId?.takeIf { it in connectionIds } ?: "conn-${nextId()}"
        connectionIds += connectionId
        val endpoint = RouteEndpoint(userId, connectionId, serverId)
        session = endpoint
        val body = SetupResponseBody(endpoint, keepAliveSeconds, CallSettings(callTimeoutSeconds))
        toUser(SetupResponse(request.id, body, 200, MessageType.SETUP, MessageKind.RESPONSE))
    }

    private fun userEntry(id: String): CommonUserEntryBody? = when (id) {
        userId -> CommonUserEntryBody(userName, userId, UserType.DEVICE)
        else -> remoteAgents[id]?.let { CommonUserEntryBody(it.userName, it.userId, UserType.USER) }
    }

    /** Answers [request] with an error response of its own type and the protocol's error code. */
    internal fun error(request: SignalingMessage, status: Int, code: ErrorCode, details: String) =
        errorToUser(request.id, request.typ.name, status, code, details)

    private fun errorToUser(id: Int, typ: String, status: Int, code: ErrorCode, details: String) {
        val type = runCatching { MessageType.valueOf(typ.uppercase()) }.getOrNull()
        val response = ErrorResponse(id, MessageType.ERROR_RESPONSE, MessageKind.RESPONSE, status, ErrorResponseBody(details, code))
        // An error keeps the request's type where the protocol reads error statuses as errors.
        val json = JSONObject(adapter.toJson(response))
        if (type != null && type in ErrorGroup.errorKinds()) json.put("typ", type.name.lowercase())
        sendText(json.toString())
    }

    /** Sends [message] to the device user through the agent. */
    internal fun toUser(message: SignalingMessage) = sendText(adapter.toJson(message))

    private fun sendText(text: String) {
        val frame = CommBuffer().also { CommMuxMessage().apply { payload = AndroidSender(text) }.store(it) }
        agent?.sendFrame(frame.getBuffer().copyOf(frame.getLimit()))
    }
}

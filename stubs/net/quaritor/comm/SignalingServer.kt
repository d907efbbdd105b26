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
import java.io.File
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomBody
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.chat.*
import net.quaritor.sabhalib.data.protocol.messages.support.*
import net.quaritor.sabhalib.signaling.protocol.SupportRequest
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
import net.quaritor.sabhalib.signaling.protocol.SupportType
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
import net.quaritor.sabhalib.signaling.protocol.MessageKind.EVENT
import net.quaritor.sabhalib.signaling.protocol.MessageKind.RESPONSE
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
    internal val requests = LinkedHashMap<Int, SupportRequest>()
    internal val rooms = LinkedHashMap<String, Room>()

    /** A chat room: its participants and messages, and the support request it serves, if any. */
    internal class Room(val id: String, val participants: MutableSet<String>, val supportChannel: Int, val requestId: Int?) {
        val messages = mutableListOf<ChatMessageBody>()
        val type get() = if (requestId != null) RoomType.SUPPORT_REQUEST else RoomType.STANDARD
    }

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
            is SupportSubmitRequest -> submitSupport(message)
            is SupportGetRequest -> {
                val open = requests.values.filter { it.status != SupportStatus.CLOSED }
                toUser(SupportGetResponse(message.id, SupportGetResponseBody(open), MessageType.SR_GET, RESPONSE, 200))
            }
            is SupportCancelRequest -> {
                val request = requests[message.body.id]?.takeIf { it.status != SupportStatus.CLOSED }
                    ?: return error(message, 404, ErrorCode.GENERIC, "No open support request ${message.body.id}")
                toUser(SupportCancelResponse(message.id, MessageType.SR_CANCEL, RESPONSE, 200))
                closeSupport(request)
            }
            else -> handleChat(message)
        }
    }

    private fun handleChat(message: SignalingMessage) {
        when (message) {
            is ChatRoomHistoryRequest -> {
                val history = rooms.values.filter { userId in it.participants }.map { it.body() }
                toUser(ChatRoomHistoryResponse(message.id, ChatRoomHistoryResponseBody(history), 200, MessageType.CHAT_GET_ROOM_HISTORY, RESPONSE))
            }
            is ChatJoinRoomRequest -> {
                val room = roomOf(message, message.body.roomId) ?: return
                toUser(ChatJoinRoomResponse(message.id, room.body(), 200, MessageType.CHAT_JOIN_ROOM, RESPONSE))
            }
            is ChatMessageRequest -> {
                val payload = message.body.chatMessage
                val room = roomOf(message, payload.roomId) ?: return
                toUser(ChatMessageResponse(message.id, 200, MessageType.CHAT_MESSAGE, RESPONSE))
                post(room, userId, payload.content, payload.type)
            }
            is ChatRoomMessagesRequest -> {
                val query = message.body
                val room = rooms[query.targetId]
                    ?: rooms.values.firstOrNull { query.groupType == GroupTypeBody.P2P && it.participants == setOf(userId, query.targetId) }
                if (room == null || userId !in room.participants) return error(message, 404, ErrorCode.GENERIC, "Unknown room ${query.targetId}")
                val anchor = room.messages.indexOfFirst { it.messageId == query.messageId }.takeIf { it >= 0 }
                val page = if (query.isFetchingPastMessages) {
                    room.messages.subList(0, anchor ?: room.messages.size).takeLast(query.batchSize)
                } else {
                    room.messages.drop(anchor?.plus(1) ?: 0).take(query.batchSize)
                }
                toUser(ChatRoomMessagesResponse(message.id, ChatRoomMessagesResponseBody(page), 200, MessageType.CHAT_GET_ROOM_MESSAGES, RESPONSE))
            }
            is ChatMessageAckRequest -> {
                toUser(ChatMessageAckResponse(message.id, 200, MessageType.CHAT_MESSAGE_ACK, RESPONSE))
                ack(userId, message.body.messageIds, message.body.messageAckStatus)
            }
            is ChatTypingRequest -> {
                val room = roomOf(message, message.body.roomId) ?: return
                toUser(ChatTypingResponse(message.id, 200, MessageType.CHAT_TYPING, RESPONSE))
                typing(room, userId, message.body.type)
            }
            is RoomLeaveRequest -> {
                val room = roomOf(message, message.body.roomId) ?: return
                toUser(RoomLeaveResponse(message.id, MessageType.ROOM_LEAVE, RESPONSE, 200))
                room.participants -= userId
                val removed = RoomParticipantRemovedEvent(nextId(), RoomParticipantRemovedEventBody(room.id, setOf(userId)), MessageType.ROOM_PARTICIPANT_REMOVED, EVENT)
                room.participants.forEach { deliver(it, removed) }
                room.requestId?.let { requests[it] }?.takeIf { it.status != SupportStatus.CLOSED }?.let { closeSupport(it) }
            }
            else -> if (message.knd == MessageKind.REQUEST) error(message, 400, ErrorCode.GENERIC, "Unsupported request ${message.typ}")
        }
    }

    /** The room [roomId] if the device user is in it; else answers [request] with an error and gives null. */
    private fun roomOf(request: SignalingMessage, roomId: String): Room? {
        val room = rooms[roomId]
        if (room == null) error(request, 404, ErrorCode.GENERIC, "Unknown room $roomId")
        else if (userId !in room.participants) error(request, 403, ErrorCode.GENERIC, "Not a participant of room $roomId")
        return room?.takeIf { userId in it.participants }
    }

    private fun Room.body() = ChatRoomBody(id, messages.lastOrNull(), participants.toSet(), type, supportChannel)

    private fun submitSupport(message: SupportSubmitRequest) {
        // One open request at a time: another is rejected, which the protocol answers with 403.
        if (requests.values.any { it.status != SupportStatus.CLOSED }) {
            toUser(SupportSubmitResponse(message.id, SupportSubmitResponseBody(null), MessageType.SR_SUBMIT, RESPONSE, 403))
            return
        }
        val request = SupportRequest(nextId(), SupportStatus.NEW, message.body.type, null, message.body.queueId)
        requests[request.id] = request
        toUser(SupportSubmitResponse(message.id, SupportSubmitResponseBody(request), MessageType.SR_SUBMIT, RESPONSE, 200))
        remoteAgents.keys.forEach { deliver(it, supportChanged(request)) }
    }

    private fun supportChanged(request: SupportRequest) = SupportChangedEvent(MessageType.SR_CHANGE, EVENT, nextId(), SupportChangedEventBody(request))

    /** Sets the request's status and tells both the device user and the agents. */
    internal fun updateSupport(request: SupportRequest) {
        requests[request.id] = request
        (listOf(userId) + remoteAgents.keys).forEach { deliver(it, supportChanged(request)) }
    }

    /** An agent takes the request: a support room for the user and the agent, and an invite to it. */
    internal fun acceptSupport(agent: RemoteAgent, requestId: Int?): String {
        val request = requests.values.firstOrNull { it.status == SupportStatus.NEW && (requestId == null || it.id == requestId) }
            ?: throw IllegalStateException("No new support request ${requestId ?: ""}")
        // The channels the room allows follow the support type: 1 text, 2 with audio, 3 with video.
        val room = Room("room-${nextId()}", linkedSetOf(userId, agent.userId), request.type.ordinal + 1, request.id)
        rooms[room.id] = room
        updateSupport(request.copy(status = SupportStatus.IN_PROGRESS, roomId = room.id))
        deliver(userId, ChatInviteEvent(nextId(), ChatInviteEventBody(room.id), MessageType.CHAT_INVITE, EVENT))
        return room.id
    }

    /** Closes the request; its room, if any, is removed for everyone in it. */
    internal fun closeSupport(request: SupportRequest) {
        updateSupport(request.copy(status = SupportStatus.CLOSED))
        val room = request.roomId?.let { rooms.remove(it) } ?: return
        val removed = RoomRemovedEvent(nextId(), RoomRemovedEventBody(room.id), MessageType.ROOM_REMOVED, EVENT)
        room.participants.forEach { deliver(it, removed) }
    }

    /** Posts a message from [src] in [room]; every participant gets it, the sender as an echo. */
    internal fun post(room: Room, src: String, content: String, type: GroupTypeBody = GroupTypeBody.BROADCAST): ChatMessageBody {
        val statuses = (room.participants - src).associateWith { ChatMessageStatusBody(false, 0, false, 0) }
        val body = ChatMessageBody("msg-${nextId()}", src, null, room.id, content, System.currentTimeMillis(), type, statuses, ChatPayloadType.TEXT)
        room.messages += body
        room.participants.forEach {
            deliver(it, ChatMessageEvent(nextId(), ChatMessageEventBody(body.copy(echo = it == src)), MessageType.CHAT_MESSAGE, EVENT))
        }
        return body
    }

    /** Marks messages received or read by [reader]; each sender hears of it. */
    internal fun ack(reader: String, messageIds: Set<String>, status: ChatMessageAckStatusBody) {
        val now = System.currentTimeMillis()
        rooms.values.forEach { room ->
            room.messages.replaceAll { message ->
                val old = message.messageStatuses?.get(reader)
                if (message.messageId !in messageIds || old == null || status == ChatMessageAckStatusBody.NONE) return@replaceAll message
                val read = status == ChatMessageAckStatusBody.READ
                val new = ChatMessageStatusBody(true, if (old.received) old.receivedTime else now, old.read || read, if (read && !old.read) now else old.readTime)
                message.copy(messageStatuses = message.messageStatuses.orEmpty() + (reader to new)).also {
                    deliver(it.src, ChatMessageAckEvent(nextId(), ChatMessageAckEventBody(it), MessageType.CHAT_MESSAGE_ACK, EVENT))
                }
            }
        }
    }

    internal fun typing(room: Room, src: String, type: GroupTypeBody = GroupTypeBody.BROADCAST) {
        val event = ChatTypingEvent(nextId(), TypingNotificationBody(type, room.id, src), MessageType.CHAT_TYPING, EVENT)
        (room.participants - src).forEach { deliver(it, event) }
    }

    /** Hands [message] to the party [to]: the device user through the agent, or a remote agent. */
    internal fun deliver(to: String, message: SignalingMessage) {
        if (to == userId) toUser(message) else remoteAgents[to]?.deliver(message)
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
    internal fun toUser(message: SignalingMessage) {
        if (session != null) sendText(adapter.toJson(message))
    }

    private fun sendText(text: String) {
        val frame = CommBuffer().also { CommMuxMessage().apply { payload = AndroidSender(text) }.store(it) }
        agent?.sendFrame(frame.getBuffer().copyOf(frame.getLimit()))
    }
}

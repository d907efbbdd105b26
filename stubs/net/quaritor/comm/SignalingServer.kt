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
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import net.quaritor.sabhalib.data.chat.ChatMessageAckStatusBody
import net.quaritor.sabhalib.data.chat.ChatMessageBody
import net.quaritor.sabhalib.data.chat.ChatMessageStatusBody
import net.quaritor.sabhalib.data.chat.ChatPayloadType
import net.quaritor.sabhalib.data.chat.ChatRoomBody
import net.quaritor.sabhalib.data.chat.CommonUserEntryBody
import net.quaritor.sabhalib.data.chat.GroupTypeBody
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.*
import net.quaritor.sabhalib.data.protocol.messages.chat.*
import net.quaritor.sabhalib.data.protocol.messages.file.*
import net.quaritor.sabhalib.data.protocol.messages.support.*
import net.quaritor.sabhalib.signaling.protocol.CallMode
import net.quaritor.sabhalib.signaling.protocol.CallParticipant
import net.quaritor.sabhalib.signaling.protocol.CallStatus
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import net.quaritor.sabhalib.signaling.protocol.ErrorGroup
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageKind.EVENT
import net.quaritor.sabhalib.signaling.protocol.MessageKind.RESPONSE
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import net.quaritor.sabhalib.signaling.protocol.SupportRequest
import net.quaritor.sabhalib.signaling.protocol.SupportStatus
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
    /** Period of the server's pings once a session is set up (half the keep-alive); 0 pings only on demand. */
    private val pingPeriodMillis: Long = keepAliveSeconds * 500,
) {
    private val adapter = SignalingAdapter()
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, THREAD).apply { isDaemon = true } }
    private val ids = AtomicInteger(10_000)
    private var agent: AgentCommService? = null
    private var pingTask: ScheduledFuture<*>? = null
    private var setupRefusals = 0
    private val connectionIds = mutableSetOf<String>()
    internal val remoteAgents = LinkedHashMap<String, RemoteAgent>()
    internal val requests = LinkedHashMap<Int, SupportRequest>()
    internal val rooms = LinkedHashMap<String, Room>()
    internal val calls = LinkedHashMap<String, Call>()
    private val transfers = LinkedHashMap<String, Transfer>()
    private val attachments = HashMap<String, ByteArray>()

    /** Whether files may pass, the largest size taken and the file types refused. */
    var fileTransferEnabled = true
    var maxFileSize = 10L shl 20
    var blockedFileTypes = setOf("exe", "apk")
    /** Where the agent keeps the files it passes (its "%appdata%"), and how long one block takes. */
    var appDataDir = File(System.getProperty("java.io.tmpdir"), "agent-appdata")
    var blockMillis = 20L

    /** A call in a room between the party that invited and the one invited. */
    internal class Call(val id: String, val roomId: String, val inviter: String, val invitee: String, val inviteId: Int) {
        var status = CallStatus.RINGING
        var established: Long? = null
        val joined = linkedSetOf<String>()
        val media = HashMap<String, CallUserMediaState>()
        val parties get() = setOf(inviter, invitee)
    }

    /** A file passing through the agent: blocks of [BLOCK] bytes, one every [blockMillis]. */
    private class Transfer(val id: String, val file: File, val size: Long, val hash: String?, val upload: FileUploadRequestBody?, val download: ChatMessageBody?) {
        val total = ((size + BLOCK - 1) / BLOCK).toInt().coerceAtLeast(1)
        var done = 0
        var task: ScheduledFuture<*>? = null
    }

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

    /** The server loses the session (say, it restarted) while the link stays up: requests meet "setup required". */
    fun forgetSession() = onServer { session = null }

    /** The agent loses its link to the server: the session ends with its transfers, and the clients hear the disconnect. */
    fun dropChannel() = onServer {
        session = null
        transfers.values.toList().forEach { finish(it, FileTransferStatus.FAILED) }
        agent?.setLinkUp(false)
    }

    /** The agent's link is back: the clients hear it connected and must set up a new session. */
    fun restoreChannel() = onServer { agent?.setLinkUp(true) }

    /** Stops the server: no more answers, pings or transfers. */
    fun close() {
        executor.shutdownNow()
    }

    /** Runs [block] on the server's thread (at once if already on it) and returns its result. */
    internal fun <T> onServer(block: () -> T): T =
        if (Thread.currentThread().name == THREAD) block() else executor.submit(Callable { block() }).get()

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
            refuse(signaling, 401, ErrorCode.SETUP_REQUIRED, "Setup required")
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
                toUser(TeardownResponse(message.id, 200, MessageType.TEARDOWN, RESPONSE))
                session = null
            }
            is UserGetByIdsRequest -> {
                val users = message.body.ids.mapNotNull { userEntry(it) }
                toUser(UserGetByIdsResponse(message.id, UserGetByIdsResponseBody(users), 200, MessageType.USER_GET_BY_IDS, RESPONSE))
            }
            is SupportSubmitRequest -> submitSupport(message)
            is SupportGetRequest -> {
                val open = requests.values.filter { it.status != SupportStatus.CLOSED }
                toUser(SupportGetResponse(message.id, SupportGetResponseBody(open), MessageType.SR_GET, RESPONSE, 200))
            }
            is SupportCancelRequest -> {
                val request = requests[message.body.id]?.takeIf { it.status != SupportStatus.CLOSED }
                    ?: return refuse(message, 404, ErrorCode.GENERIC, "No open support request ${message.body.id}")
                toUser(SupportCancelResponse(message.id, MessageType.SR_CANCEL, RESPONSE, 200))
                closeSupport(request)
            }
            is FileUploadRequest -> upload(message)
            is FileDownloadRequest -> download(message)
            is FileCancelRequest -> {
                val transfer = transfers[message.body.sessionId] ?: return refuse(message, 404, ErrorCode.GENERIC, "Unknown file session")
                toUser(FileCancelResponse(message.id, 200, MessageType.FILE_CANCEL, RESPONSE))
                finish(transfer, FileTransferStatus.FAILED)
            }
            is FileSessionsRequest -> {
                val sessions = transfers.values.map { FileSession(it.id, it.upload != null, it.done, it.total) }
                toUser(FileSessionResponse(message.id, 200, MessageType.FILE_TRANSFER_SESSIONS, RESPONSE, FilesSessionResponseBody(sessions)))
            }
            else -> if (!handleCall(message)) handleChat(message)
        }
    }

    private fun handleCall(message: SignalingMessage): Boolean {
        val me = session ?: return true
        when (message) {
            is CallInviteResponse -> {
                val call = calls[message.body.callId]?.takeIf { it.invitee == userId && it.status == CallStatus.RINGING } ?: return true
                deliver(call.inviter, message.copy(source = me))
                if (message.body.accepted) {
                    call.status = CallStatus.ACTIVE
                    call.established = System.currentTimeMillis()
                    call.joined += call.parties
                    call.parties.forEach { deliver(it, statusChanged(call)) }
                } else endCall(call)
            }
            is CallJoinRequest -> {
                val call = calls[message.body.callId]?.takeIf { userId in it.parties && it.status != CallStatus.ENDED }
                    ?: return true.also { refuse(message, 404, ErrorCode.GENERIC, "No call ${message.body.callId}") }
                call.joined += userId
                val participants = call.joined.mapNotNull { party -> endpointOf(party)?.let { CallParticipant(serverId, it.connectionId!!, party) } }
                toUser(CallJoinResponse(message.id, CallJoinResponseBody(call.id, call.established, participants), 200, MessageType.CALL_JOIN, RESPONSE))
                (call.joined - userId).forEach { deliver(it, usersEvent(call)) }
            }
            is CallUsersRequest -> {
                val call = calls[message.body.callId] ?: return true.also { refuse(message, 404, ErrorCode.GENERIC, "No call ${message.body.callId}") }
                toUser(CallUsersResponse(message.id, CallUsersResponseBody(call.id, connectedUsers(call)), 200, MessageType.CALL_USERS, RESPONSE))
            }
            is MediaDescriptionRequest -> {
                val to = message.dst?.userId
                if (calls[message.body.callId]?.parties?.contains(to) != true || to == userId) {
                    val body = MediaDescriptionResponseBody(message.body.callId, null, "No such call party", ErrorCode.GENERIC)
                    toUser(MediaDescriptionResponse(message.id, body, 404, MessageType.CALL_MEDIA_DESCRIPTION, RESPONSE, null, me))
                } else deliver(to!!, MediaDescriptionRequest(message.id, message.body, message.typ, message.knd, me, message.dst))
            }
            is MediaDescriptionResponse -> message.dst?.userId?.let {
                deliver(it, MediaDescriptionResponse(message.id, message.body, message.status, message.typ, message.knd, me, message.dst))
            }
            is MediaIceCandidatesEvent -> message.destination?.userId?.let { deliver(it, message.copy(source = me)) }
            is CallPeerMediaStateEvent -> calls[message.body.callId]?.let { call ->
                call.media[userId] = CallUserMediaState(message.body.tracks, message.body.presenterId, message.body.stateId)
                (call.joined - userId).forEach { deliver(it, message.copy(source = me)) }
            }
            is CallCancelEvent -> calls[message.body.callId]?.takeIf { it.status == CallStatus.RINGING }?.let { call ->
                (call.parties - userId).forEach { deliver(it, message.copy(source = me)) }
                endCall(call)
            }
            is CallLeaveEvent -> calls[message.body.callId]?.let { call ->
                call.joined -= userId
                call.joined.forEach { deliver(it, message.copy(src = me)) }
                if (call.joined.size < 2) endCall(call)
            }
            is CallExitResponse -> Unit
            else -> return false
        }
        return true
    }

    internal fun endpointOf(party: String): RouteEndpoint? = if (party == userId) session else remoteAgents[party]?.endpoint

    private fun statusChanged(call: Call) =
        CallStatusChangedEvent(nextId(), CallStatusChangedEventBody(call.status, call.id), MessageType.CALL_STATUS_CHANGED, EVENT)

    private fun connectedUsers(call: Call) = call.joined.mapNotNull { party ->
        endpointOf(party)?.let { CallConnectedUser(party, it.connectionId!!, call.media[party] ?: CallUserMediaState()) }
    }

    private fun usersEvent(call: Call) =
        CallUsersEvent(nextId(), CallUsersEventBody(call.id, connectedUsers(call), call.established), MessageType.CALL_USERS, EVENT)

    /** [inviter] invites the other party of [room] to a call; unanswered, it ends after the call timeout. */
    internal fun invite(inviter: String, room: Room, mode: CallMode): Call {
        val invitee = room.participants.firstOrNull { it != inviter } ?: throw IllegalStateException("No one to call in ${room.id}")
        val call = Call("call-${nextId()}", room.id, inviter, invitee, nextId())
        calls[call.id] = call
        val body = CallInviteRequestBody(room.id, call.id, false, mode)
        deliver(invitee, CallInviteRequest(call.inviteId, body, MessageType.CALL_INVITE, MessageKind.REQUEST, endpointOf(inviter), endpointOf(invitee)))
        callTimeoutSeconds?.let { timeout ->
            executor.schedule({ if (call.status == CallStatus.RINGING) hangUp(inviter, call) }, timeout.toLong(), TimeUnit.SECONDS)
        }
        return call
    }

    /** [party] hangs up: a ringing call is cancelled, a running one left; either way it ends. */
    internal fun hangUp(party: String, call: Call) {
        val others = call.parties - party
        val event = if (call.status == CallStatus.RINGING) {
            CallCancelEvent(nextId(), CallCancelEventBody(call.id, call.inviteId), MessageType.CALL_CANCEL, EVENT, endpointOf(party), endpointOf(others.first()))
        } else {
            call.joined -= party
            CallLeaveEvent(nextId(), CallLeaveEventBody(call.id), MessageType.CALL_LEAVE, EVENT, endpointOf(party))
        }
        others.forEach { deliver(it, event) }
        endCall(call)
    }

    private fun endCall(call: Call) {
        if (call.status == CallStatus.ENDED) return
        call.status = CallStatus.ENDED
        call.joined.clear()
        call.parties.forEach { deliver(it, statusChanged(call)) }
    }

    private fun upload(message: FileUploadRequest) {
        val file = message.body
        val refusal = when {
            !fileTransferEnabled -> 403 to ErrorCode.FILE_TRANSFER_DISABLED
            file.size <= 0 -> 400 to ErrorCode.FILE_EMPTY
            file.size > maxFileSize -> 413 to ErrorCode.FILE_TOO_BIG
            file.name.substringAfterLast('.', "").lowercase() in blockedFileTypes -> 415 to ErrorCode.FILE_TYPE_NOT_ALLOWED
            rooms[file.roomId]?.participants?.contains(userId) != true -> 404 to ErrorCode.GENERIC
            else -> null
        }
        val transfer = if (refusal == null) Transfer("file-${nextId()}", agentFile(file.srcPath), file.size, file.hash, file, null) else null
        toUser(FileUploadResponse(message.id, refusal?.first ?: 200, MessageType.FILE_UPLOAD, RESPONSE, FileUploadResponseBody(transfer?.id, refusal?.second)))
        transfer?.let { start(it) }
    }

    private fun download(message: FileDownloadRequest) {
        val attachment = rooms.values.filter { userId in it.participants }.flatMap { it.messages }
            .firstOrNull { it.messageId == message.body.messageId && it.messageId in attachments }
        val transfer = attachment?.let { Transfer("file-${nextId()}", agentFile(message.body.dstPath), it.fileSize ?: 0, it.fileHash, null, it) }
        val status = if (transfer == null) 404 else 200
        toUser(FileDownloadResponse(message.id, status, MessageType.FILE_DOWNLOAD, RESPONSE, FileDownloadResponseBody(transfer?.id, ErrorCode.GENERIC.takeIf { transfer == null })))
        transfer?.let { start(it) }
    }

    private fun agentFile(path: String) = File(path.replace("%appdata%", appDataDir.path))

    private fun start(transfer: Transfer) {
        transfers[transfer.id] = transfer
        transfer.task = executor.scheduleAtFixedRate({ step(transfer) }, blockMillis, blockMillis, TimeUnit.MILLISECONDS)
    }

    private fun step(transfer: Transfer) {
        if (++transfer.done < transfer.total) return progress(transfer, FileTransferStatus.IN_PROGRESS)
        val upload = transfer.upload
        val ok = if (upload != null) {
            // The agent reads the file from its own storage; it must be the file that was announced,
            // and the attachment message goes to the room once it is through.
            val bytes = transfer.file.takeIf { it.isFile }?.readBytes()
            val room = rooms[upload.roomId]
            if (room != null && bytes != null && bytes.size.toLong() == transfer.size && sha256(bytes).equals(transfer.hash, true)) {
                postFile(room, userId, upload.name, bytes)
                true
            } else false
        } else {
            runCatching { transfer.file.parentFile?.mkdirs(); transfer.file.writeBytes(attachments[transfer.download!!.messageId]!!) }.isSuccess
        }
        finish(transfer, if (ok) FileTransferStatus.SUCCESS else FileTransferStatus.FAILED)
    }

    private fun finish(transfer: Transfer, status: FileTransferStatus) {
        transfer.task?.cancel(false)
        transfers.remove(transfer.id)
        progress(transfer, status)
    }

    private fun progress(transfer: Transfer, status: FileTransferStatus) =
        toUser(FileProgressEvent(nextId(), body = FileProgressEventBody(transfer.id, transfer.done, transfer.total, status)))

    /** Posts a file from [src] as an attachment message in [room]. */
    internal fun postFile(room: Room, src: String, name: String, bytes: ByteArray): ChatMessageBody {
        val body = post(room, src, name, payloadType = ChatPayloadType.ATTACHMENT, file = name to bytes)
        attachments[body.messageId] = bytes
        return body
    }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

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
                if (room == null || userId !in room.participants) return refuse(message, 404, ErrorCode.GENERIC, "Unknown room ${query.targetId}")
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
                // Everyone who was in the room hears of the removal, the user who left too: that
                // closes the room on the user's side.
                val removed = RoomParticipantRemovedEvent(nextId(), RoomParticipantRemovedEventBody(room.id, setOf(userId)), MessageType.ROOM_PARTICIPANT_REMOVED, EVENT)
                room.participants.forEach { deliver(it, removed) }
                room.participants -= userId
                room.requestId?.let { requests[it] }?.takeIf { it.status != SupportStatus.CLOSED }?.let { closeSupport(it) }
            }
            else -> if (message.knd == MessageKind.REQUEST) refuse(message, 400, ErrorCode.GENERIC, "Unsupported request ${message.typ}")
        }
    }

    /** The room [roomId] if the device user is in it; else answers [request] with an error and gives null. */
    private fun roomOf(request: SignalingMessage, roomId: String): Room? {
        val room = rooms[roomId]
        if (room == null) refuse(request, 404, ErrorCode.GENERIC, "Unknown room $roomId")
        else if (userId !in room.participants) refuse(request, 403, ErrorCode.GENERIC, "Not a participant of room $roomId")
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

    /** Closes the request; its room, if any, is removed for everyone in it, ending its calls. */
    internal fun closeSupport(request: SupportRequest) {
        updateSupport(request.copy(status = SupportStatus.CLOSED))
        val room = request.roomId?.let { rooms.remove(it) } ?: return
        calls.values.filter { it.roomId == room.id && it.status != CallStatus.ENDED }.forEach {
            deliver(userId, CallExitEvent(nextId(), CallExitEventBody(room.id, it.id), MessageType.CALL_EXIT, EVENT))
            endCall(it)
        }
        val removed = RoomRemovedEvent(nextId(), RoomRemovedEventBody(room.id), MessageType.ROOM_REMOVED, EVENT)
        room.participants.forEach { deliver(it, removed) }
    }

    /**
     * Posts a message from [src] in [room]; every participant gets it, the sender as an echo. Each
     * participant holds a status on it; the sender's follows the others' (see [withSenderStatus]).
     */
    internal fun post(
        room: Room, src: String, content: String, type: GroupTypeBody = GroupTypeBody.BROADCAST,
        payloadType: ChatPayloadType = ChatPayloadType.TEXT, file: Pair<String, ByteArray>? = null,
    ): ChatMessageBody {
        val now = System.currentTimeMillis()
        val statuses = room.participants.associateWith { ChatMessageStatusBody(false, 0, false, 0) }
        val body = withSenderStatus(ChatMessageBody(
            "msg-${nextId()}", src, null, room.id, content, now, type, statuses, payloadType,
            fileName = file?.first, fileSize = file?.second?.size?.toLong(), fileHash = file?.second?.let { sha256(it) },
        ), now)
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
                if (message.messageId !in messageIds || old == null || reader == message.src || status == ChatMessageAckStatusBody.NONE) return@replaceAll message
                val read = status == ChatMessageAckStatusBody.READ
                val new = ChatMessageStatusBody(true, if (old.received) old.receivedTime else now, old.read || read, if (read && !old.read) now else old.readTime)
                withSenderStatus(message.copy(messageStatuses = message.messageStatuses.orEmpty() + (reader to new)), now).also {
                    deliver(it.src, ChatMessageAckEvent(nextId(), ChatMessageAckEventBody(it), MessageType.CHAT_MESSAGE_ACK, EVENT))
                }
            }
        }
    }

    /** The sender's status: received once all the others have the message, read once they have all read it. */
    private fun withSenderStatus(message: ChatMessageBody, now: Long): ChatMessageBody {
        val statuses = message.messageStatuses.orEmpty()
        val old = statuses[message.src] ?: return message
        val others = (statuses - message.src).values
        val received = others.all { it.received }
        val read = others.all { it.read }
        val new = ChatMessageStatusBody(received, if (received && !old.received) now else old.receivedTime, read, if (read && !old.read) now else old.readTime)
        return message.copy(messageStatuses = statuses + (message.src to new))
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
            refuse(request, 503, ErrorCode.GENERIC, "Server cannot take the session")
            return
        }
        // A connection id this server handed out resumes that connection; any other gets a new one.
        val connectionId = request.body.connectionId?.takeIf { it in connectionIds } ?: "conn-${nextId()}"
        connectionIds += connectionId
        val endpoint = RouteEndpoint(userId, connectionId, serverId)
        session = endpoint
        val body = SetupResponseBody(endpoint, keepAliveSeconds, CallSettings(callTimeoutSeconds))
        toUser(SetupResponse(request.id, body, 200, MessageType.SETUP, RESPONSE))
    }

    private fun userEntry(id: String): CommonUserEntryBody? = when (id) {
        userId -> CommonUserEntryBody(userName, userId, UserType.DEVICE)
        else -> remoteAgents[id]?.let { CommonUserEntryBody(it.userName, it.userId, UserType.USER) }
    }

    /** Answers [request] with an error response of its own type and the protocol's error code. */
    internal fun refuse(request: SignalingMessage, status: Int, code: ErrorCode, details: String) =
        errorToUser(request.id, request.typ.name, status, code, details)

    private fun errorToUser(id: Int, typ: String, status: Int, code: ErrorCode, details: String) {
        val type = runCatching { MessageType.valueOf(typ.uppercase()) }.getOrNull()
        val response = ErrorResponse(id, MessageType.ERROR_RESPONSE, RESPONSE, status, ErrorResponseBody(details, code))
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

    private companion object {
        const val BLOCK = 16 * 1024
        const val THREAD = "signaling-server"
    }
}

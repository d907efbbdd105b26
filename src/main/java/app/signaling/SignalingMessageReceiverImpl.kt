/*
 * Turns each incoming signaling text into a typed message and routes it to a handler chosen by the
 * message's adapter key. sendRequest is the entry point; it calls receiveText, which parses the
 * text with SignalingAdapter and looks the key up in handlerMap. Response handlers complete a
 * waiting request in RequestMapper.deferredById. Event handlers emit on one of the shared flows
 * that the SessionEvents overrides expose. Call invites and media descriptions first add or take
 * entries in RequestMapper's pending maps, which are shared with other code, and only then emit; a
 * few message kinds are only logged.
 */
package app.signaling

import app.comm2.AndroidSender
import app.util2.BuildFlags
import app.util2.PerformanceReporter
import app.util2.SignalingHandlers
import mu.KLogging
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequest
import net.quaritor.sabhalib.data.protocol.messages.CallUsersRequest
import net.quaritor.sabhalib.data.protocol.messages.CallUsersResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponse
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.SignalingAdapter
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.adapterKey
import net.quaritor.sabhalib.data.protocol.signaling.CallOrigin
import net.quaritor.sabhalib.data.protocol.signaling.ExpiringKey
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import java.util.concurrent.CancellationException

/**
 * Each xxxEvents override hands out the read-only view of one flow, so subscribers can collect but
 * never emit into it.
 */
class SignalingMessageReceiverImpl : SessionEvents {

    /**
     * fromJson may return null for text it cannot map; receiveText treats that the same as a
     * message without a key.
     */
    private val signalingAdapter = SignalingAdapter()

    /**
     * Flows are created with defaults: no replay and no extra buffer. emit therefore suspends
     * until every current subscriber has taken the value. With no subscribers the value is
     * dropped, and a collector that starts later never sees earlier messages.
     */
    private val mediaDescriptionRequestFlow = MutableSharedFlow<Any>()
    /**
     * asSharedFlow wraps the mutable flow so that only this class can emit into it; the same
     * pairing repeats for every flow below.
     */
    private val mediaDescriptionRequestSharedFlow = mediaDescriptionRequestFlow.asSharedFlow()
    /**
     * Unlike the others, this flow carries Pair(MediaDescriptionRequest, MediaDescriptionResponse)
     * values, not the raw message; see handleMediaDescriptionResponse.
     */
    private val mediaDescriptionResponseFlow = MutableSharedFlow<Any>()
    private val mediaDescriptionResponseSharedFlow = mediaDescriptionResponseFlow.asSharedFlow()
    private val callMediaIceCandidatesFlow = MutableSharedFlow<Any>()
    private val callMediaIceCandidatesSharedFlow = callMediaIceCandidatesFlow.asSharedFlow()
    private val callPeerMediaStateFlow = MutableSharedFlow<Any>()
    private val callPeerMediaStateSharedFlow = callPeerMediaStateFlow.asSharedFlow()
    private val callJoinResponseFlow = MutableSharedFlow<Any>()
    private val callJoinResponseSharedFlow = callJoinResponseFlow.asSharedFlow()
    /**
     * Emitted only after handleCallUsersResponse finds and removes the matching pending request.
     */
    private val callUsersResponseFlow = MutableSharedFlow<Any>()
    private val callUsersResponseSharedFlow = callUsersResponseFlow.asSharedFlow()
    /**
     * Emitted only after handleCallInviteRequest has stored the invite in
     * RequestMapper.pendingRequests.
     */
    private val callInviteFlow = MutableSharedFlow<Any>()
    private val callInviteSharedFlow = callInviteFlow.asSharedFlow()
    private val callStatusChangedFlow = MutableSharedFlow<Any>()
    private val callStatusChangedSharedFlow = callStatusChangedFlow.asSharedFlow()
    private val callLeaveFlow = MutableSharedFlow<Any>()
    private val callLeaveSharedFlow = callLeaveFlow.asSharedFlow()
    private val callExitFlow = MutableSharedFlow<Any>()
    private val callExitSharedFlow = callExitFlow.asSharedFlow()
    private val callCancelFlow = MutableSharedFlow<Any>()
    private val callCancelSharedFlow = callCancelFlow.asSharedFlow()
    private val pingFlow = MutableSharedFlow<Any>()
    private val pingSharedFlow = pingFlow.asSharedFlow()
    private val chatInviteFlow = MutableSharedFlow<Any>()
    private val chatInviteSharedFlow = chatInviteFlow.asSharedFlow()
    private val chatRoomHistoryFlow = MutableSharedFlow<Any>()
    private val chatRoomHistorySharedFlow = chatRoomHistoryFlow.asSharedFlow()
    private val chatRoomMessagesFlow = MutableSharedFlow<Any>()
    private val chatRoomMessagesSharedFlow = chatRoomMessagesFlow.asSharedFlow()
    private val chatMessageFlow = MutableSharedFlow<Any>()
    private val chatMessageSharedFlow = chatMessageFlow.asSharedFlow()
    private val chatMessageAckFlow = MutableSharedFlow<Any>()
    private val chatMessageAckSharedFlow = chatMessageAckFlow.asSharedFlow()
    private val chatTypingFlow = MutableSharedFlow<Any>()
    private val chatTypingSharedFlow = chatTypingFlow.asSharedFlow()
    private val chatRoomUsersFlow = MutableSharedFlow<Any>()
    private val chatRoomUsersSharedFlow = chatRoomUsersFlow.asSharedFlow()
    private val roomRemovedFlow = MutableSharedFlow<Any>()
    private val roomRemovedSharedFlow = roomRemovedFlow.asSharedFlow()
    private val roomParticipantAddedFlow = MutableSharedFlow<Any>()
    private val roomParticipantAddedSharedFlow = roomParticipantAddedFlow.asSharedFlow()
    private val roomParticipantRemovedFlow = MutableSharedFlow<Any>()
    private val roomParticipantRemovedSharedFlow = roomParticipantRemovedFlow.asSharedFlow()
    private val roomUpdatedFlow = MutableSharedFlow<Any>()
    private val roomUpdatedSharedFlow = roomUpdatedFlow.asSharedFlow()
    private val srChangeFlow = MutableSharedFlow<Any>()
    private val srChangeSharedFlow = srChangeFlow.asSharedFlow()
    private val callUsersFlow = MutableSharedFlow<Any>()
    private val callUsersSharedFlow = callUsersFlow.asSharedFlow()
    private val fileProgressFlow = MutableSharedFlow<Any>()
    private val fileProgressSharedFlow = fileProgressFlow.asSharedFlow()

    // Message identity -> handler that processes messages of that kind
    private val handlerMap: Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> = createHandlerMap()

    /**
     * Identity helper that gives each lambda literal the suspend (SignalingMessage) -> Unit type,
     * so put accepts it inside buildMap.
     */
    private fun handler(block: suspend (SignalingMessage) -> Unit): suspend (SignalingMessage) -> Unit = block

    /**
     * Runs once, while handlerMap is initialised. The groups are merged in order, and a key that
     * appears in two groups keeps the handler of the later group. The lambdas read the flow fields
     * only when a message arrives, after construction has finished.
     */
    private fun createHandlerMap(): Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> =
        buildMap {
            putAll(userAndTopLevelHandlers())
            putAll(chatHandlers())
            putAll(specificHandlers())
            putAll(storageHandlers())
            // Entries are put one at a time, which has the same effect as putAll for the last
            // group.
            unusedHandlers().forEach { (key, handler) -> put(key, handler) }
        }

    /**
     * Keys are MessageTypes constants. A message is handled only if its adapterKey() is equal to
     * one of these keys; otherwise receiveText logs that no handler exists.
     */
    private fun userAndTopLevelHandlers(): Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> =
        buildMap {
            put(MessageTypes.userGetByIdsResponse, handler { dispatchResponse(it) })
            put(MessageTypes.errorResponse, handler { dispatchResponse(it) })
            put(MessageTypes.setupResponse, handler { dispatchResponse(it) })
            put(MessageTypes.srSubmitResponse, handler { dispatchResponse(it) })
            put(MessageTypes.srGetResponse, handler { dispatchResponse(it) })
            // Requests and events with no waiting caller go to a flow instead of dispatchResponse.
            // dispatchResponse would throw for a type that is not a ResponseSignalingMessage.
            put(MessageTypes.pingRequest, handler { unsafeEmit(pingFlow, it) })
            put(MessageTypes.srChangeEvent, handler { unsafeEmit(srChangeFlow, it) })
        }

    private fun chatHandlers(): Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> =
        buildMap {
            put(MessageTypes.roomLeaveResponse, handler { dispatchResponse(it) })
            put(MessageTypes.chatJoinRoomResponse, handler { dispatchResponse(it) })
            put(MessageTypes.chatRoomUsersEvent, handler { unsafeEmit(chatRoomUsersFlow, it) })
            put(MessageTypes.roomRemovedEvent, handler { unsafeEmit(roomRemovedFlow, it) })
            put(MessageTypes.roomUpdatedEvent, handler { unsafeEmit(roomUpdatedFlow, it) })
            put(MessageTypes.roomParticipantAddedEvent, handler { unsafeEmit(roomParticipantAddedFlow, it) })
            put(MessageTypes.roomParticipantRemovedEvent, handler { unsafeEmit(roomParticipantRemovedFlow, it) })
            put(MessageTypes.chatTypingEvent, handler { unsafeEmit(chatTypingFlow, it) })
            put(MessageTypes.chatMessageEvent, handler { unsafeEmit(chatMessageFlow, it) })
            put(MessageTypes.chatInviteEvent, handler { unsafeEmit(chatInviteFlow, it) })
            put(MessageTypes.chatMessageAckEvent, handler { unsafeEmit(chatMessageAckFlow, it) })
            // The ack response is only logged and never reaches dispatchResponse, so nothing in
            // deferredById is completed by it.
            put(MessageTypes.chatMessageAckResponse, handler { logUnusedMessage(it) })
            put(MessageTypes.chatGetRoomHistoryResponse, handler { dispatchResponse(it) })
            put(MessageTypes.chatGetRoomMessagesResponse, handler { dispatchResponse(it) })
            put(MessageTypes.chatMessageResponse, handler { dispatchResponse(it) })
        }

    /**
     * The casts below throw ClassCastException if a key ever maps to a different class.
     * sendRequest catches that exception and logs it as a parse failure.
     */
    private fun specificHandlers(): Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> =
        buildMap {
            put(
                MessageTypes.callMediaDescriptionRequest,
                handler { handleMediaDescriptionRequest(it as MediaDescriptionRequest) }
            )
            put(
                MessageTypes.callMediaDescriptionResponse,
                handler { handleMediaDescriptionResponse(it as MediaDescriptionResponse) }
            )
            put(MessageTypes.callMediaIceCandidatesEvent, handler { unsafeEmit(callMediaIceCandidatesFlow, it) })
            put(MessageTypes.callInviteRequest, handler { handleCallInviteRequest(it as CallInviteRequest) })
            put(MessageTypes.callUsersResponse, handler { handleCallUsersResponse(it as CallUsersResponse) })
            put(MessageTypes.callUsersEvent, handler { unsafeEmit(callUsersFlow, it) })
            // Join responses go to a flow, not through dispatchResponse, so they complete no
            // deferred entry.
            put(MessageTypes.callJoinResponse, handler { unsafeEmit(callJoinResponseFlow, it) })
            put(MessageTypes.callLeaveEvent, handler { unsafeEmit(callLeaveFlow, it) })
            put(MessageTypes.callPeerMediaStateEvent, handler { unsafeEmit(callPeerMediaStateFlow, it) })
            put(MessageTypes.callExitEvent, handler { unsafeEmit(callExitFlow, it) })
            put(MessageTypes.callCancelEvent, handler { unsafeEmit(callCancelFlow, it) })
            put(MessageTypes.callStatusChangedEvent, handler { unsafeEmit(callStatusChangedFlow, it) })
        }

    private fun storageHandlers(): Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> =
        buildMap {
            put(MessageTypes.srCancelResponse, handler { dispatchResponse(it) })
            // A teardown request is only logged (or ignored); no flow receives it.
            put(MessageTypes.teardownRequest, handler { logUnusedMessage(it) })
            put(MessageTypes.fileUploadResponse, handler { dispatchResponse(it) })
            put(MessageTypes.fileDownloadResponse, handler { dispatchResponse(it) })
            put(MessageTypes.fileProgressEvent, handler { unsafeEmit(fileProgressFlow, it) })
            put(MessageTypes.fileCancelResponse, handler { dispatchResponse(it) })
            put(MessageTypes.fileTransferSessionsResponse, handler { dispatchResponse(it) })
        }

    /**
     * associateWith pairs each listed key with its own logging handler. These kinds are accepted
     * so they do not trigger the "no handler" warning.
     */
    private fun unusedHandlers(): Map<Pair<*, *>, suspend (SignalingMessage) -> Unit> =
        listOf(
            MessageTypes.callInviteResponse,
            MessageTypes.callJoinRequest,
            MessageTypes.callParticipantStateChangeEvent,
            MessageTypes.callExitResponse,
            MessageTypes.callExitRequest
        ).associateWith { handler { logUnusedMessage(it) } }

    /**
     * Counts every raw message, including ones that later fail to parse. Any exception from
     * parsing or from a handler is logged and swallowed, so one bad message does not end the
     * caller's receive loop.
     */
    override suspend fun sendRequest(rawMessage: AndroidSender) {
        try {
            PerformanceReporter.messagesReceived.incrementAndGet()
            receiveText(rawMessage.text)
        } catch (e: Exception) {
            // The cancellation exception is rethrown so that coroutine cancellation still
            // propagates. Swallowing it here would log a warning and leave the cancelled caller
            // running.
            if (e is CancellationException) throw e
            logger.warn { parseFailureMessage(rawMessage, e) }
        }
    }

    // Flows are stored untyped; the message is emitted as-is
    private suspend fun unsafeEmit(flow: MutableSharedFlow<Any>, message: SignalingMessage) {
        (flow as MutableSharedFlow<SignalingMessage>).emit(message)
    }

    /**
     * Return types are inferred as SharedFlow<Any>; collectors must cast each value to the message
     * type they expect.
     */
    override fun callStatusChangedEvents() = callStatusChangedSharedFlow

    override fun fileProgressEvents() = fileProgressSharedFlow

    override fun roomRemovedEvents() = roomRemovedSharedFlow

    override fun chatMessageAckEvents() = chatMessageAckSharedFlow

    override fun callCancelEvents() = callCancelSharedFlow

    /**
     * Values from this flow are Pair(request, response), not a SignalingMessage.
     */
    override fun mediaDescriptionResponseEvents() = mediaDescriptionResponseSharedFlow

    override fun callInviteEvents() = callInviteSharedFlow

    override fun chatInviteEvents() = chatInviteSharedFlow

    override fun callUsersEvents() = callUsersSharedFlow

    override fun chatRoomUsersEvents() = chatRoomUsersSharedFlow

    override fun callLeaveEvents() = callLeaveSharedFlow

    override fun roomParticipantRemovedEvents() = roomParticipantRemovedSharedFlow

    override fun callExitEvents() = callExitSharedFlow

    override fun pingEvents() = pingSharedFlow

    override fun callPeerMediaStateEvents() = callPeerMediaStateSharedFlow

    override fun chatTypingEvents() = chatTypingSharedFlow

    override fun roomParticipantAddedEvents() = roomParticipantAddedSharedFlow

    override fun chatMessageEvents() = chatMessageSharedFlow

    override fun mediaDescriptionRequestEvents() = mediaDescriptionRequestSharedFlow

    override fun callMediaIceCandidatesEvents() = callMediaIceCandidatesSharedFlow

    override fun callJoinResponseEvents() = callJoinResponseSharedFlow

    override fun srChangeEvents() = srChangeSharedFlow

    override fun callUsersResponseEvents() = callUsersResponseSharedFlow

    /**
     * An invite without a source is warned about and dropped without any emit. Otherwise the
     * invite is stored under ExpiringKey(CallOrigin(callId, src)) before the emit. That order
     * means a subscriber reacting to the emit can already find the invite under the same key.
     */
    private suspend fun handleCallInviteRequest(request : CallInviteRequest) {
        val src = request.source
        if(src == null) logger.warn { callInviteMissingSrcMessage() }
        else {
            val origin = CallOrigin(request.body.callId, src)
            RequestMapper.pendingRequests[ExpiringKey(origin)] = request
            callInviteFlow.emit(request)
        }
    }

    private fun callInviteMissingSrcMessage() =
        "Missing src on call invite request"

    /**
     * Removes the pending entry keyed by the response id; a missing entry yields null and a
     * warning. For example, a first response with id 7 finds ExpiringKey(7), removes it and emits
     * the response. A repeated id 7 then finds nothing, so each request produces at most one
     * emission. The removed request is used only for this check and is not emitted.
     */
    private suspend fun handleCallUsersResponse(response : CallUsersResponse) {
        val callUsersRequestId = response.id
        // The cast throws if something other than a CallUsersRequest was stored under this key;
        // sendRequest logs that as a parse failure.
        val pendingTracks = RequestMapper.pendingTracks.remove(ExpiringKey(callUsersRequestId)) as CallUsersRequest?
        if (pendingTracks == null) logger.warn { callUsersNoRequestMessage(callUsersRequestId) }
        else callUsersResponseFlow.emit(response)
    }

    private fun callUsersNoRequestMessage(id : Int) =
        "Got call users response when there is no request with id $id"

    /**
     * The throw for a non-response type is caught in sendRequest, so such a message ends up as a
     * logged parse failure.
     */
    private fun dispatchResponse(message: SignalingMessage) {
        if (message is ResponseSignalingMessage) {
            // remove, not get, so the entry is completed at most once. A second response with the
            // same id finds nothing and only logs a warning.
            val result = RequestMapper.deferredById.remove(message.id)
            if (result == null) logger.warn { responseNoRequestMessage(message) }
            else result.complete(message)
        } else throw IllegalArgumentException("Response is not the right type ")
    }

    private fun responseNoRequestMessage(message: ResponseSignalingMessage) =
        "Got response when there is no request with id ${message.id}"

    // Registers the request under its call origin once the route source is known
    private suspend fun handleMediaDescriptionRequest(request : MediaDescriptionRequest) {
        // The endpoint lambda stores the request in pendingStreams before emitting, so a
        // subscriber can look it up by CallOrigin. mediaDescriptionMissingSrc is passed as the
        // other callback and only logs.
        SignalingHandlers.processRouteSource(request, { endpoint: RouteEndpoint ->
            val origin = CallOrigin(request.body.callId, endpoint)
            RequestMapper.pendingStreams[ExpiringKey(origin)] = request
            mediaDescriptionRequestFlow.emit(request)
        }, ::mediaDescriptionMissingSrc)
    }

    private fun mediaDescriptionMissingSrc() {
        logger.warn { mediaDescriptionMissingSrcMessage() }
    }

    private fun mediaDescriptionMissingSrcMessage() =
        "Missing src on media description request"

    /**
     * Takes the original request out of pendingResponses by the response id and emits it paired
     * with the response. If no request is found, it warns and emits nothing. This is a different
     * map from the pendingStreams map that handleMediaDescriptionRequest writes.
     */
    private suspend fun handleMediaDescriptionResponse(response: MediaDescriptionResponse){
        val requestId = response.id
        val request = RequestMapper.pendingResponses.remove(ExpiringKey(requestId)) as MediaDescriptionRequest?
        if (request == null) logger.warn { mediaDescriptionNoRequestMessage(requestId) }
        else mediaDescriptionResponseFlow.emit(Pair(request, response))
    }

    private fun mediaDescriptionNoRequestMessage(requestId: Int) =
        "Got media description response when there is no request with id $requestId"

    /**
     * Writes a debug line only when shouldSkipPermission() returns true; otherwise the message is
     * dropped without any output.
     */
    private fun logUnusedMessage(message: SignalingMessage) {
        if (BuildFlags.instance.shouldSkipPermission()) logger.debug { unusedMessageText(message) }
    }

    private fun unusedMessageText(message: SignalingMessage) =
        "Unused message: $message"

    /**
     * The text includes the raw message's toString and the exception message, which may be null.
     */
    private fun parseFailureMessage(rawMessage: AndroidSender, e: Exception) =
        "Failed to parse message $rawMessage error: ${e.message}"

    /**
     * The raw text is logged at debug level under the same flag as unused messages. A null parse
     * result, a null key and an unknown key each produce a warning and are then dropped.
     */
    private suspend fun receiveText(text: String) {
        if (BuildFlags.instance.shouldSkipPermission()) logger.debug("receiveText $text")
        val message = signalingAdapter.fromJson(text)
        val messageKey = if (message == null) null else message.adapterKey()
        if (message == null || messageKey == null) {
            logger.warn("Can't find identity for $message")
        } else {
            val handler = handlerMap[messageKey]
            if (handler == null) {
                logger.warn("Can't find message handler for $messageKey")
            } else {
                // The handler runs in the caller's coroutine. A handler that emits suspends there
                // until every subscriber has taken the value, which delays the return of
                // sendRequest.
                handler(message)
            }
        }
    }

    /**
     * KLogging supplies the logger used throughout the class, named after the enclosing class.
     */
    companion object : KLogging()
}

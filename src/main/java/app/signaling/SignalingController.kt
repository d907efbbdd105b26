/*
 * Runs a signaling connection on top of a comm multiplexer and exposes it to call and chat code as
 * an RtcSignalingClient. The app's enabled state starts or stops the transport. While running,
 * network and comm connection state build a transport, and a setup handshake is retried with
 * backoff until it succeeds. Every transport change goes into one StateFlow, which the send
 * methods check and the request flows are rebuilt from. Outgoing messages are turned into JSON and
 * leave through sendText and sendPayload. Request/response calls register a deferred in
 * RequestMapper, await it for up to 5 s and remove it on failure. Incoming ping, call-status and
 * chat events are forwarded into one shared events flow.
 */
package app.signaling

import android.content.Context
import app.appstate.ChatStateHolder
import app.comm.AndroidCommClient
import app.comm2.AndroidSender
import app.comm2.CommMessageSource
import app.comm2.CommMux
import app.comm2.CommMuxMessage
import mu.KLogging
import peer.call.StreamState
import app.network.StateProvider
import net.quaritor.sabhalib.signaling.protocol.ErrorCode
import net.quaritor.sabhalib.signaling.protocol.SupportType
import app.util2.BuildFlags
import app.util2.DispatcherProvider
import app.util2.PerformanceReporter
import app.util2.RetryBackoff
import app.util2.retryWithBackoff
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.aidl.Connected
import net.quaritor.sabhalib.aidl.Disconnected
import net.quaritor.sabhalib.aidl.NetworkAvailable
import net.quaritor.sabhalib.data.isEnabledState
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.chat.ChatMessageAckPayload
import net.quaritor.sabhalib.data.chat.GetMessagesRequestPayload
import net.quaritor.sabhalib.data.chat.SendMessageRequestPayload
import net.quaritor.sabhalib.data.chat.TypingNotificationBody
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequest
import net.quaritor.sabhalib.data.protocol.messages.ErrorResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.messages.PingRequest
import net.quaritor.sabhalib.data.protocol.messages.ResponseSignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.SetupResponse
import net.quaritor.sabhalib.data.protocol.messages.SignalingMessage
import net.quaritor.sabhalib.data.protocol.messages.SignalingAdapter
import net.quaritor.sabhalib.data.protocol.messages.file.FileDownloadResponse
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadRequestBody
import net.quaritor.sabhalib.data.protocol.messages.file.FileUploadResponse
import net.quaritor.sabhalib.data.protocol.signaling.CallOrigin
import net.quaritor.sabhalib.data.protocol.signaling.ConnectionConfig
import net.quaritor.sabhalib.data.protocol.signaling.ExpiringKey
import net.quaritor.sabhalib.data.protocol.signaling.IConfiguredTransport
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.ITransport
import net.quaritor.sabhalib.data.protocol.signaling.RequestMapper
import net.quaritor.sabhalib.data.protocol.signaling.SignalingSetupDone
import net.quaritor.sabhalib.data.protocol.signaling.SignalingSetupPending
import net.quaritor.sabhalib.data.protocol.signaling.SocketClosed
import net.quaritor.sabhalib.data.protocol.signaling.TransportException
import net.quaritor.sabhalib.data.protocol.signaling.TransportFlowProvider
import net.quaritor.sabhalib.data.protocol.signaling.getConnectedFlow
import net.quaritor.sabhalib.data.protocol.signaling.timeoutMillis
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import kotlinx.coroutines.flow.FlowCollector
import net.quaritor.sabhalib.data.protocol.messages.file.FileSessionResponse

/**
 * The dispatchers argument is only used to build the scope, so it is not kept as a property. The
 * init block sits after all property initializers because Kotlin runs them in textual order, and
 * the collectors it launches read scope and the state flows.
 */
class SignalingController(
    private val context: Context,

    dispatchers: DispatcherProvider,
    private val messageReceiver: SessionEvents,
    private val networkManager: StateProvider,
    private val applicationController: ChatStateHolder,
    private val muxMessageReceiver: CommMessageSource,
    private val sabhaConnectionHandler: CommMux,
    private val commClient: AndroidCommClient
) : RtcSignalingClient {

    /**
     * Each of these two jobs is replaced by its start function, which cancels the previous job
     * first. disableTransport cancels both and sets them to null.
     */
    private var keepAliveJob: Job? = null
    private var pipelineJob: Job? = null
    /**
     * All launched work and every withContext call below share this scope, so they run on the
     * limited-parallel dispatcher created under the name "SignalingScope".
     */
    private val scope = CoroutineScope(dispatchers.limitedParallelDispatcher("SignalingScope"))
    internal val signalingAdapter = SignalingAdapter()
    /**
     * The transport state has four writers: the pipeline's onEach, closeTransport (SocketClosed),
     * sendSetupRequest (SignalingSetupPending) and awaitSetupResponse (SignalingSetupDone).
     */
    private val mutableTransportState = TransportFlowProvider.createStateFlow()
    private val transportState = mutableTransportState.asStateFlow()
    /**
     * This shared flow has no replay and no extra buffer, so emit suspends until every current
     * subscriber has taken the value. With no subscriber, the value is dropped.
     */
    internal val events = MutableSharedFlow<Any>()
    private val eventFlow = events.asSharedFlow()
    /**
     * This backoff is reset in enableTransport and passed to retryWithBackoff in getSetupFlow, so
     * each enable starts setup retries from a reset state.
     */
    private val messageChannel = RetryBackoff()

    /**
     * Stays null until the first setup succeeds. After that it holds the last endpoint from a
     * SetupResponse, and each later setup request is built with it.
     */
    private var remoteEndpoint: RouteEndpoint? = null

    // Lazily built connection state values
    internal val connectedState = lazy {
        Connected(context.getString(StringIds.signaling_connected))
    }
    internal val disconnectedState = lazy {
        Disconnected(context.getString(StringIds.signaling_disconnected))
    }
    /**
     * Reading disconnectedState.value here builds that lazy value during construction. Only
     * connectedState is built on first use.
     */
    internal val mutableSignalingState = MutableStateFlow<Any>(disconnectedState.value)
    private val signalingState = mutableSignalingState.asStateFlow()

    init {
        startEventCollectors()
        startStateObserver()
        startSharedStateObserver()
        observeTransportState()
        startTransportListener()
        startRoomHistoryFetch()
    }

    private fun observeTransportState() {
        scope.launch {
            // Each value that getConnectedFlow derives from the transport state is passed to the
            // comm mux.
            transportState.getConnectedFlow().collect { connected ->
                sabhaConnectionHandler.onTransportChanged(connected)
            }
        }
    }

    internal fun closeTransport() {
        logger.debug { "closeTransport" }
        // Setting SocketClosed makes sendPayload refuse to send and the send methods skip their
        // work. It also switches the signaling state to disconnected and makes the keep-alive loop
        // wait again for a configured transport.
        mutableTransportState.value = SocketClosed
    }

    internal fun disableTransport() {
        logger.info { "disableCommSignalingTransport" }
        // The state is closed before the jobs are cancelled. Once the pipeline job is gone,
        // nothing driven by the network overwrites SocketClosed.
        closeTransport()
        pipelineJob?.cancel()
        pipelineJob = null
        keepAliveJob?.cancel()
        keepAliveJob = null
    }

    internal fun enableTransport() {
        logger.info { "enableCommSignalingTransport" }
        // The backoff is reset before the pipeline starts using it through getSetupFlow.
        messageChannel.reset()
        startKeepAlive()
        startMessagePipeline()
    }

    // Forwards incoming comm messages; on a connected transport a message must arrive within the keep-alive interval
    private fun startKeepAlive() {
        keepAliveJob?.cancel()
        keepAliveJob = scope.launch {
            while (isActive) {
                // A message channel is asked for anew on every pass of the loop.
                val channel = muxMessageReceiver.receiveMessages()
                // Suspends until the transport is configured. An unconfigured state therefore
                // pauses forwarding rather than ending the loop.
                val current = transportState.filterIsInstance<IConfiguredTransport>().first()

                try {
                    // Only a connected transport enforces its timeoutMillis. A configured but not
                    // yet connected transport waits for a message with no limit.
                    val message: AndroidSender = if (current is IConnectedTransport) {
                        withTimeout(current.timeoutMillis) { channel.receive() }
                    } else {
                        channel.receive()
                    }
                    messageReceiver.sendRequest(message)
                } catch (e: TimeoutCancellationException) {
                    logger.warn { "Keep alive timed out, close channel" }
                    closeTransport()
                }
            }
        }
    }

    // Follows network and comm connection state and runs the signaling setup once a transport is configured
    private fun startMessagePipeline() {
        pipelineJob?.cancel()
        pipelineJob = scope.launch {
            // Each stage uses transformLatest, so a new upstream value cancels the work started
            // for the previous one. For example, NetworkAvailable passes on the mux connection
            // state; true builds a transport, which is stored and, if configured, runs the setup
            // flow. Losing the network emits false, then SocketClosed, which cancels a running
            // setup. The final collect() without an action only drives the chain.
            networkManager.stateFlow()
                .transformLatest { network ->
                    if (network is NetworkAvailable) emitAll(sabhaConnectionHandler.connectionState) else emit(false)
                }
                .transformLatest { isConnected ->
                    if (isConnected) emit(sabhaConnectionHandler.createTransport()) else emit(SocketClosed)
                }
                .onEach { mutableTransportState.value = it }
                .transformLatest { transport ->
                    if (transport is IConfiguredTransport) emitAll(getSetupFlow())
                }
                .collect()
        }
    }

    private fun startStateObserver() {
        scope.launch {
            transportState
                .distinctUntilChanged { old, new -> (old is IConnectedTransport) == (new is IConnectedTransport) }
                .collectLatest {
                    mutableSignalingState.value =
                        if (it is IConnectedTransport) connectedState.value else disconnectedState.value
                }
        }
    }

    private fun startSharedStateObserver() {
        scope.launch {
            // The state flow emits its current value first, so either enableTransport or
            // disableTransport runs once at construction. distinctUntilChanged then limits later
            // calls to real changes of the enabled flag.
            applicationController.state
                .map { it.isEnabledState() }
                .distinctUntilChanged()
                .collect { enabled ->
                    if (enabled) enableTransport() else disableTransport()
                }
        }
    }

    private fun startTransportListener() {
        scope.launch {
            // collect waits for each pending emit before taking the next chat event, so a slow
            // subscriber delays chat events; call events use collect and wait in the same way.
            messageReceiver.chatMessageEvents().collect { events.emit(it) }
        }
    }

    private fun startEventCollectors() {
        scope.launch {
            // Each ping is answered through handlePing, which launches its own coroutine.
            // Collection of pings does not wait for the pong to be sent.
            messageReceiver.pingEvents().collect { handlePing(it as PingRequest) }
        }
        scope.launch {
            // The emit waits for every chat event subscriber, so call-status events pass on one at
            // a time.
            messageReceiver.callStatusChangedEvents().collect { events.emit(it) }
        }
    }

    /**
     * Only an ErrorResponse whose error code is SETUP_REQUIRED closes the transport and throws.
     * Any other response, including an error with a null body, becomes ResponseFailure.
     */
    internal fun checkResponseError(signalingMessage: ResponseSignalingMessage): ResponseResult {
        if ((signalingMessage as? ErrorResponse)?.body?.errorCode == ErrorCode.SETUP_REQUIRED) {
            closeTransport()
            throw TransportException("Request failed with setup required")
        }
        return ResponseFailure
    }

    private suspend fun awaitSetupResponse(message: SetupResponse) {
        // Gives the transport up to 5 s to be configured before the setup result is applied. A
        // timeout becomes a TransportException, which awaitConnectionEstablished turns into false.
        withTimeoutOrNull(5_000L) { transportState.first { it is IConfiguredTransport } }
            ?: throw TransportException("Transport state was not reached in time")

        val endpoint = message.body.endPoint
        val keepAlive = message.body.clientKeepAliveInSec
        val callSettings = message.body.callSettings

        // Both the endpoint and the keep-alive value are required; callSettings is passed on
        // without a check. For example, a body with an endpoint but no clientKeepAliveInSec fails
        // setup here.
        if (endpoint == null || keepAlive == null) {
            throw TransportException("Setup response body missing fields")
        }

        val connectionConfig = ConnectionConfig(endpoint, keepAlive, callSettings)

        // The endpoint is stored before SignalingSetupDone is published, so later setup requests
        // reuse it.
        remoteEndpoint = endpoint
        mutableTransportState.value = SignalingSetupDone(connectionConfig)
    }

    private suspend fun sendSetupRequest(): SetupResponse {
        // The state is marked pending before the request is built or sent.
        mutableTransportState.value = SignalingSetupPending

        val setupRequest = SignalingMessageFactory.createSetupRequest(remoteEndpoint)

        val result = try {
            // The deferred is registered before sending, so a response that arrives before the
            // await starts is still delivered to it.
            val deferred = RequestMapper.registerDeferred(setupRequest)
            val json = signalingAdapter.toJson(setupRequest)

            if (!sendText(json)) {
                throw TransportException("Send message failed")
            }

            val arg = withTimeoutOrNull(5_000L) {
                deferred.await()
            } as ResponseSignalingMessage?
                ?: throw TransportException("Did not get ${setupRequest.typ.name} response in time")
            // A SetupResponse becomes ResponseSuccess. An ErrorResponse with SETUP_REQUIRED throws
            // from checkResponseError and ends in the catch below. Any other response becomes
            // ResponseFailure.
            if (arg is SetupResponse) ResponseSuccess(arg) else checkResponseError(arg)
        } catch (e: Exception) {
            logger.warn(RequestFailureMessage(e))
            RequestMapper.deferredById.remove(setupRequest.id)
            throw e
        }
        return result.requireResponse() as SetupResponse
    }

    override fun closeConnection() {
        scope.launch {
           // Closing runs later on the signaling scope; the caller does not wait for it.
           closeTransport()
        }
    }

    override fun sendCallEvent(
        callId: String,
        descriptions: StreamState,
        transport: String?
    ) {
        scope.launch {
            // Like the other fire-and-forget senders, this drops the event when the transport is
            // not connected at the moment the coroutine runs. The Boolean from sendText is
            // ignored.
            if (transportState.value is IConnectedTransport) {
                val callEvent = SignalingMessageFactory.createCallPeerMediaStateEvent(callId, descriptions, transport)
                sendText(signalingAdapter.toJson(callEvent))
            }
        }
    }

    override fun chatEvents(): SharedFlow<Any> = eventFlow

    override fun sendChatMessage(message: SendMessageRequestPayload) {
        scope.launch {
            // transformLatest rebuilds the send flow for each new transport state and cancels the
            // one built for the previous state. first() stops collecting at the first value
            // emitted, so the send is tied to whichever state produces a result.
            transportState.transformLatest {
                SendMessageFlow(message, this@SignalingController).createFlow(this, it)
            }.first()
        }
    }

    override fun sendCallCancelEvent(callId: String, remotePeer: RouteEndpoint) {
        scope.launch {
            transportState.value.let {
                if (it is IConnectedTransport) {
                    // The cancel event is built from the connected transport just checked.
                    val cancelEvent = SignalingMessageFactory.createCallCancelEvent(callId, it, remotePeer)
                    sendText(signalingAdapter.toJson(cancelEvent))
                }
            }
        }
    }

    override fun sendCallInviteResponse(
        callId: String,
        dst: RouteEndpoint,
        isAccepted: Boolean,
        callRejectedReason: CallRejectedReason?
    ) {
        scope.launch {
            transportState.value.let { transport ->
                if (transport is IConnectedTransport) {
                    // The pending invite is removed as it is used, so only the first response for
                    // a given callId and dst finds it. A second response logs an error and sends
                    // nothing.
                    val inviteRequest = RequestMapper.pendingRequests.remove(ExpiringKey(CallOrigin(callId, dst))) as CallInviteRequest?
                    inviteRequest?.let {
                        val callInviteResponse = SignalingMessageFactory.createCallInviteResponse(transport, callId, dst, isAccepted, it.id, callRejectedReason)
                        sendText(signalingAdapter.toJson(callInviteResponse))
                    } ?: logger.error("There is no pending call invite request for $callId")
                }
            }
        }
    }

    override fun sendCallExit(event: CallExitEvent) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                val requestResponse = SignalingMessageFactory.createCallExitResponse(event)
                sendText(signalingAdapter.toJson(requestResponse))
            }
        }
    }

    override fun sendCallLeaveEvent(callId: String) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                val leaveEvent = SignalingMessageFactory.createCallLeaveEvent(callId)
                sendText(signalingAdapter.toJson(leaveEvent))
            }
        }
    }

    override fun callState(): StateFlow<Any> = signalingState

    override fun sendMediaDescription(
        dst: RouteEndpoint,
        callId: String,
        sdp: SessionDescription
    ) {
        scope.launch {
            transportState.value.let {
                if (it is IConnectedTransport) {
                    // Only OFFER and ANSWER produce a message. Other SDP types, or an ANSWER with
                    // no stored incoming request, give null and are logged by the warning below.
                    val msg: SignalingMessage? = when (sdp.type) {
                        SessionDescription.Type.OFFER -> {
                            val descriptionRequest =
                                SignalingMessageFactory.createMediaDescriptionRequest(it, dst, callId, sdp)
                            // Offers are stored by their own id in pendingResponses, where their
                            // response finds them; answers instead consume the incoming request
                            // stored under callId and dst in pendingStreams.
                            RequestMapper.pendingResponses.put(ExpiringKey(descriptionRequest.id), descriptionRequest)
                            descriptionRequest
                        }
                        SessionDescription.Type.ANSWER -> {
                            val descriptionRequest = RequestMapper.pendingStreams.remove(ExpiringKey(CallOrigin(callId, dst))) as MediaDescriptionRequest?
                            descriptionRequest?.let { request ->
                                SignalingMessageFactory.createMediaDescriptionResponse(dst, callId, sdp, request.id)
                            }
                        }
                        else -> null
                    }
                    msg?.let { message ->
                        sendText(signalingAdapter.toJson(message))
                    } ?: logger.warn { "Not able to handle SDP with type ${sdp.type}" }
                }
            }
        }
    }

    override fun sendIceCandidateEvent(dst: RouteEndpoint, callId: String, candidate: IceCandidate) {
        scope.launch {
            logger.debug { "sendIceCandidateEvent $candidate" }
            // The candidate is logged even when it is then dropped for lack of a connected
            // transport.
            if (transportState.value is IConnectedTransport) {
                val msg = SignalingMessageFactory.createMediaIceCandidatesEvent(dst, callId, candidate)
                sendText(signalingAdapter.toJson(msg))
            }
        }
    }

    override suspend fun fetchUser(sessionId: String): ResponseResult {
        // The work runs on the signaling scope's context. The result is the first value emitted by
        // the flow built for the current transport state.
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                FileCancelFlow(sessionId, this@SignalingController).createFlow(this, it)
            }.first() as ResponseResult
        }
    }

    override suspend fun fetchUsersByIds(ids: Set<String>): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // If the transport state changes before a value is emitted, transformLatest
                // restarts the request against the new state.
                UserGetByIdsFlow(ids, this@SignalingController).collectWith(this, it)
            }.first()
        }
    }

    override fun requestCallUsers(callId: String) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                val requestUsers = SignalingMessageFactory.createCallUsersRequest(callId)
                // The request is stored under its own id in pendingTracks before sending, where
                // its response can find it.
                RequestMapper.pendingTracks.put(ExpiringKey(requestUsers.id), requestUsers)
                sendText(signalingAdapter.toJson(requestUsers))
            }
        }
    }

    override suspend fun uploadFile(file: FileUploadRequestBody): ResponseResult {
        return withContext(scope.coroutineContext) {
            // Waits, with no time limit, until the transport is connected; only the response wait
            // below is bounded.
            transportState.filterIsInstance<IConnectedTransport>().first()
            val request = SignalingMessageFactory.createFileUploadRequest(file)
            try {
                val deferred = RequestMapper.registerDeferred(request)
                val json = signalingAdapter.toJson(request)

                if (!sendText(json)) {
                    throw TransportException("Send message failed")
                }

                val response = withTimeoutOrNull(5_000L) {
                    deferred.await()
                } as ResponseSignalingMessage?
                    ?: throw TransportException("Did not get ${request.typ.name} response in time")
                // For example, a FileUploadResponse within 5 s gives ResponseSuccess. A timeout
                // throws a TransportException, which the catch logs and rethrows after removing
                // the deferred.
                if (response is FileUploadResponse) ResponseSuccess(response) else checkResponseError(response)
            } catch (e: Exception) {
                logger.warn(RequestFailureMessage(e))
                RequestMapper.deferredById.remove(request.id)
                throw e
            }
        }
    }

    override suspend fun downloadFile(roomId: String, fileId: String): ResponseResult {
        return withContext(scope.coroutineContext) {
            // As in uploadFile, this waits with no time limit for a connected transport before
            // building the request.
            transportState.filterIsInstance<IConnectedTransport>().first()
            val request = SignalingMessageFactory.createFileDownloadRequest(roomId, fileId)
            try {
                val deferred = RequestMapper.registerDeferred(request)
                val json = signalingAdapter.toJson(request)

                if (!sendText(json)) {
                    throw TransportException("Send message failed")
                }

                val response = withTimeoutOrNull(5_000L) {
                    deferred.await()
                } as ResponseSignalingMessage?
                    ?: throw TransportException("Did not get ${request.typ.name} response in time")
                // A FileDownloadResponse gives ResponseSuccess. Any other response goes through
                // checkResponseError.
                if (response is FileDownloadResponse) ResponseSuccess(response) else checkResponseError(response)
            } catch (e: Exception) {
                logger.warn(RequestFailureMessage(e))
                RequestMapper.deferredById.remove(request.id)
                throw e
            }
        }
    }

    override suspend fun fetchMessages(payload: GetMessagesRequestPayload): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                GetMessagesFlow(payload, this@SignalingController).collectWith(this, it)
            }.first()
        }
    }

    override suspend fun fetchRoom(roomId: String): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // The join flow is rebuilt for each new transport state until it emits its first
                // value.
                ChatJoinRoomFlow(roomId, this@SignalingController).startJoinRoom(this, it)
            }.first()
        }
    }

    // On every connection the room history is fetched again and published on the chat events.
    private fun startRoomHistoryFetch() {
        scope.launch {
            // collectLatest cancels an unfinished history fetch when a new connected state
            // arrives, so only the latest connection's fetch completes.
            transportState.filterIsInstance<IConnectedTransport>().collectLatest { ChatHistoryCollector(this@SignalingController).emit(it) }
        }
    }

    override fun sendMessageAck(payload: ChatMessageAckPayload) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                val ackRequest = SignalingMessageFactory.createChatMessageAckRequest(payload)
                sendText(signalingAdapter.toJson(ackRequest))
            }
        }
    }

    override fun connectionState(): StateFlow<ITransport> = transportState

    override suspend fun fetchFileSessions(): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // SendRequestCollector emits nothing unless the transport is connected, so first()
                // suspends until a connected state yields a result.
                SendRequestCollector().invoke(this, it)
            }.first()
        }
    }

    override fun joinCall(callId: String) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                val joinRequest = SignalingMessageFactory.createCallJoinRequest(callId)
                sendText(signalingAdapter.toJson(joinRequest))
            }
        }
    }

    override fun sendTyping(notification: TypingNotificationBody) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                val notificationRequest = SignalingMessageFactory.createChatTypingRequest(notification)
                sendText(signalingAdapter.toJson(notificationRequest))
            }
        }
    }

    override suspend fun fetchSession(id: Int): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // The request is built again for each new transport state until a first value is
                // emitted.
                RequestSender(this@SignalingController, id).collectRequest(this, it)
            }.first() as ResponseResult
        }
    }

    override suspend fun leaveRoom(roomId: String) {
        withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // The value emitted first is awaited only to finish the leave; it is not returned.
                RoomLeaveFlow(roomId, this@SignalingController).startRoomLeave(this, it)
            }.first()
        }
    }

    override suspend fun fetchCurrentUser(): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // Waits for the first value from the flow built for the current transport state.
                SupportGetFlow(this@SignalingController).collectWith(this, it)
            }.first()
        }
    }

    override suspend fun transferFile(queueId: Int, type: SupportType): ResponseResult {
        return withContext(scope.coroutineContext) {
            transportState.transformLatest {
                // As in the other request flows, a change of transport state restarts the submit
                // flow.
                SupportSubmitFlow(queueId, type, this@SignalingController).collectWith(this, it)
            }.first()
        }
    }

    internal fun sendText(text: String): Boolean {
        // The check avoids building the payload string when debug logging is off.
        if (logger.isDebugEnabled) {
            logger.debug("sending text payload: $text")
        }
        return sendPayload(AndroidSender(text))
    }

    private fun sendPayload(payload: AndroidSender): Boolean {
        // Sending needs only a configured transport, not a connected one, so setup requests can go
        // out before the connection is complete.
        if (transportState.value is IConfiguredTransport) {
            val commMuxMessage = CommMuxMessage().apply {
                this.payload = payload
            }

            // The counter goes up before the send result is known, so it counts attempts.
            PerformanceReporter.messagesSent.incrementAndGet()
            return commClient.commMessageSender.sendMessage(commMuxMessage)
        }
        logger.error {
            "Send failed, transport not available: ${transportState.value.name}"
        }
        return false
    }

    internal fun handlePing(body: PingRequest) {
        scope.launch {
            if (transportState.value is IConnectedTransport) {
                // The pong reuses the ping's id so the other side can match it.
                val msg = SignalingMessageFactory.createPongResponse(body.id)
                sendText(signalingAdapter.toJson(msg))
            }
        }
    }

    private suspend fun awaitConnectionEstablished(): Boolean {
        return try {
            val response = sendSetupRequest()
            awaitSetupResponse(response)
            logger.info { "Signaling connection was successfully established" }
            true
        } catch (e: Exception) {
            logger.debug { "Connection error: " + e.message }
            // Cancellation is rethrown so transformLatest and job cancellation can stop the setup.
            // Every other failure becomes false.
            if (e is CancellationException) throw e
            false
        }
    }

    internal fun getSetupFlow(): Flow<Any> {
        // Each attempt is one full setup exchange, and its Boolean result is what retryWithBackoff
        // receives from messageChannel.
        return retryWithBackoff(messageChannel) { awaitConnectionEstablished() }
    }

  /**
   * Requests the file sessions with its own RetryBackoff, separate from the setup backoff. The
   * same request object, and so the same id, is used on every attempt.
   */
  private inner class SendRequestCollector {
    // Sends the file sessions request, waiting on the backoff and retrying after each failure.
    suspend operator fun invoke(
      collector: FlowCollector<ResponseResult>,
      transport: ITransport
    ) {
      // On a non-connected state this returns without emitting, which leaves the caller's first()
      // waiting for a later state.
      if (transport !is IConnectedTransport) {
        return
      }

      val request = SignalingMessageFactory.createFileSessionsRequest()
      val backoff = RetryBackoff()

      while (true) {
        val responseResult = try {
          // The deferred is registered again on every attempt, because the catch removes it after
          // each failure.
          val deferredBeforeSend = RequestMapper.registerDeferred(request)
          val responseXml = signalingAdapter.toJson(request)
          val sent = sendText(responseXml)

          // A failed send throws, so it takes the same backoff-and-retry path as a timeout.
          when {
            !sent -> throw TransportException("Send message failed")
          }

          val response = withTimeoutOrNull(5000L) { deferredBeforeSend.await() }
          if (response == null) {
            throw TransportException("Did not get ${request.typ.name} response in time")
          }

          // ResponseFailure from checkResponseError is emitted with no retry. Only exceptions
          // retry: a SETUP_REQUIRED error closes the transport, throws, and is retried after the
          // backoff.
          when (response) {
            is FileSessionResponse -> ResponseSuccess(response)
            else -> checkResponseError(response)
          }
        } catch (e: Exception) {
          logger.warn(RequestFailureMessage(e))
          RequestMapper.deferredById.remove(request.id)

          // Cancellation is rethrown before the backoff wait, so cancelling the caller ends the
          // loop instead of retrying.
          if (e is CancellationException) throw e
          backoff.awaitBackoff()
          continue
        }

        // The loop ends after one emitted result, whether it is a success or a failure.
        collector.emit(responseResult)
        return
      }
    }
  }

    /**
     * The companion object supplies the logger used throughout the class.
     */
    companion object : KLogging()
}

/*
 * Turns signaling events and app calls into steps of a single call state held in one
 * StateFlow<Call>: every change goes through dispatch, which lets the current state handle an
 * action and stores the state it returns. The init block launches one coroutine per event stream
 * in one scope, and each collector calls back into the handlers here. Handlers first look up the
 * current call by id and by kind (pending invite, connectable or active), so an event for another
 * call or for a call in the wrong phase is dropped. Peer clients are made per remote endpoint in
 * connect, and the ongoing flag, established time and local track states are derived flows for
 * readers.
 */
package net.quaritor.sabhalib

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.audio.AudioRouter
import app.audio.AudioRouterImpl
import app.audio2.AudioCallEvent
import app.audio2.AudioCapturer
import app.call.WebRtcHub
import app.call.ui.CallViewSetup
import app.call.ui.RingtonePlayer
import app.callstate.CallSessionRepository
import app.callstate.CallSnapshot
import app.callstate.PeerCallUtils
import app.config.ChatRepository
import app.signaling.RtcSignalingClient
import app.signaling.SessionEvents
import app.util2.DispatcherProvider
import app.util2.SignalingHandlers
import audiodevice.AudioDeviceStateHolder
import call.state.CallStateManager
import camera.state.CallEvent
import camera.state.CameraController
import camera.state.CameraSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import mu.KLogging
import net.quaritor.sabhalib.data.CallContext
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.PeerMediaState
import net.quaritor.sabhalib.data.TrackState
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.call.AddClientAction
import net.quaritor.sabhalib.data.call.BusyCall
import net.quaritor.sabhalib.data.call.Call
import net.quaritor.sabhalib.data.call.CallAction
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.call.CloseCallAction
import net.quaritor.sabhalib.data.call.ConnectableCall
import net.quaritor.sabhalib.data.call.InitializeCallAction
import net.quaritor.sabhalib.data.call.JoinCallAction
import net.quaritor.sabhalib.data.call.NoCall
import net.quaritor.sabhalib.data.call.PendingIncomingInvite
import net.quaritor.sabhalib.data.call.PendingIncomingInviteAction
import net.quaritor.sabhalib.data.call.RemoveClientAction
import net.quaritor.sabhalib.data.call.StartCameraCaptureAction
import net.quaritor.sabhalib.data.call.ToggleAudioAction
import net.quaritor.sabhalib.data.call.ToggleVideoAction
import net.quaritor.sabhalib.data.call.UpgradeToAudioCallAction
import net.quaritor.sabhalib.data.protocol.messages.CallCancelEvent
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequest
import net.quaritor.sabhalib.data.protocol.messages.CallJoinResponse
import net.quaritor.sabhalib.data.protocol.messages.CallJoinResponseBody
import net.quaritor.sabhalib.data.protocol.messages.CallLeaveEvent
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEvent
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallStatusChangedEvent
import net.quaritor.sabhalib.data.protocol.messages.CallUserMediaState
import net.quaritor.sabhalib.data.protocol.messages.CallUsersEvent
import net.quaritor.sabhalib.data.protocol.messages.CallUsersResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaIceCandidatesEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.signaling.protocol.CallStatus
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import peer.call.MediaTrackInfo
import peer.call.MediaTrackKind
import peer.call.MediaTrackState
import peer.call.PeerCallListener
import peer.call.PeerConnectionEvents
import peer.call.PeerConnectionManagerConfig
import peer.call.PeerMediaController
import peer.call.StreamState
import solsaRen.peerconnection.PeerCallInfo
import solsaRen.peerconnection.PeerConnectionClient
import solsaRen.signaling.SignalingParameters

/**
 * Runs the calls: takes the agent's invites to the ring state, joins an accepted call and starts
 * its media, keeps the participants and their media states, and closes the call on hang-up, on the
 * agent's exit or cancel, when its room is removed, and when the signaling connection closes.
 *
 * The constructor takes the parts of the application component's list that a call step uses.
 */
class CallManagerImpl(
    private val context: Context,
    private val sessionEvents: SessionEvents,
    private val rtcSignalingClient: RtcSignalingClient,
    dispatchers: DispatcherProvider,
    private val ringtone: RingtonePlayer,
    private val configProvider: ChatRepository,
) : CallManager2, PeerCallListener {

    /**
     * Every collector and launched update runs in this scope; with SupervisorJob, a child
     * coroutine that fails does not cancel its siblings.
     */
    private val scope = CoroutineScope(dispatchers.mainDispatcher() + SupervisorJob())

    /**
     * The only writable call state. It starts at NoCall and is written only by dispatch.
     */
    private val mutableCallState = MutableStateFlow<Call>(NoCall)

    private val callStateFlow: StateFlow<Call> = mutableCallState.asStateFlow()

    override fun getCallStateFlow() = callStateFlow

    /** The ring state of the incoming call; the ring screen, the notifications and the ignore receiver read it. */
    val ringStateProvider = CallStateManager(dispatchers)

    /**
     * True while the state is a ConnectableCall. Its own collector keeps it, so a read right after
     * a dispatch can still see the old value. It must be declared after scope and callStateFlow,
     * because its launch runs during construction.
     */
    private val ongoingCallStateFlow = MutableStateFlow(false).also { ongoing ->
        scope.launch { callStateFlow.collect { ongoing.value = it is ConnectableCall } }
    }

    override fun getOngoingCallStateFlow(): StateFlow<Boolean> = ongoingCallStateFlow

    /** The established time of the current call, 0 until the server reports it. */
    private val callEventsFlow = MutableStateFlow(0L)

    override fun getCallEventsFlow(): StateFlow<Long> = callEventsFlow

    /**
     * Lazy, so the router, camera and microphone are built on first use rather than when the
     * manager is constructed.
     */
    private val audioRouter: AudioRouter by lazy { AudioRouterImpl.create(context, AudioDeviceStateHolder) }

    private val camera: CameraController by lazy { CameraController.create(context) }

    override fun getVideoCapturer() = camera

    private val microphone: AudioCapturer by lazy { AudioCapturer.create(context) }

    override fun getAudioCapturer() = microphone

    override fun getRingtonePlayer() = ringtone

    override fun getSignalingClient() = rtcSignalingClient

    /**
     * Holds at most one entry: the current call keyed by its id when the state is a BusyCall, and
     * an empty map otherwise.
     */
    override fun getCalls(): Map<String, Call> =
        (callStateFlow.value as? BusyCall)?.let { mapOf(it.callId to it) } ?: emptyMap()

    /**
     * This client's own route, replaced by each connected transport. Until the first one arrives,
     * an invite's CallContext gets an empty local user id and the combined transport state gets an
     * empty connection id.
     */
    private var localEndpoint: RouteEndpoint? = null

    /**
     * Replaced by the server's call timeout in seconds times 1000 when a transport reports one,
     * e.g. 45 gives 45_000 ms; otherwise it stays at 60_000.
     */
    private var ringTimeoutMillis = DEFAULT_RING_TIMEOUT_MILLIS

    /**
     * Kept so that a call accepted later starts its media controller at this resolution, and
     * applied at once to a call already connectable.
     */
    private var cameraSettings: CameraSettings? = null

    private var screenCapturePermissionResult: Intent? = null

    private val observers = mutableSetOf<SessionMarker>()

    /**
     * Each collect below launches in scope and passes on only values of its collector's type; the
     * fields they use are declared above, because Kotlin runs initializers in textual order.
     */
    init {
        with(sessionEvents) {
            collect(callInviteEvents(), CallInviteCollector())
            collect(callCancelEvents(), CallCancelEventCollector(this@CallManagerImpl))
            collect(callExitEvents(), CallExitEventCollector(this@CallManagerImpl))
            collect(callLeaveEvents(), CallLeaveEventCollector(this@CallManagerImpl))
            collect(callStatusChangedEvents(), CallStatusEventCollector(this@CallManagerImpl))
            collect(callUsersEvents(), CallUsersEventCollector(this@CallManagerImpl))
            collect(callUsersResponseEvents(), CallUsersResponseCollector(this@CallManagerImpl))
            collect(roomRemovedEvents(), RoomRemovedEventCollector(this@CallManagerImpl))
            // The top-level MediaDescriptionCollector of this package, named in full because the
            // inner class of the same name would be chosen otherwise; it takes the description
            // requests, and the inner one on the next line takes the responses.
            collect(mediaDescriptionRequestEvents(), net.quaritor.sabhalib.MediaDescriptionCollector(this@CallManagerImpl))
            collect(mediaDescriptionResponseEvents(), MediaDescriptionCollector())
            collect(callPeerMediaStateEvents(), PeerMediaStateCollector())
            collect(callMediaIceCandidatesEvents(), IceCandidatesCollector())
            collect(callJoinResponseEvents(), CallJoinResponseCollector())
        }
        collect(ringStateProvider.state, RingStateCollector(this))
        // Only connected transports pass ConnectedTransportFlow, so the collector sees each new
        // connection's config and never a disconnected value.
        collect(ConnectedTransportFlow(rtcSignalingClient.connectionState()), ConnectedTransportCollector(this))
        // A closed signaling connection ends the call: the server's exit or ended messages can't come then.
        collect(rtcSignalingClient.connectionState().distinctUntilChanged(ConnectedTransportPredicate).filter { it !is IConnectedTransport }, ResetCollector(this))
        collect(NoCallFilterFlow(callStateFlow), NoCallCollector(this))
        collect(activeCallFlow(), ActiveCallMediaCollector(this))
        // Follows the stream state of the current connectable call's media manager.
        // transformLatest drops the old call's stream as soon as the state changes, and it emits
        // nothing while no call is connectable, so the combine below keeps the last stream state
        // it saw.
        val localStreams = callStateFlow.transformLatest<Call, StreamState?> { call ->
            if (call is ConnectableCall) emitAll(call.peerConnectionManager.getState() as StateFlow<StreamState?>)
        }
        // combine waits until both flows have a value, then emits on any change of either.
        // localEndpoint is read at each emission and is not a flow, so a new endpoint on its own
        // emits nothing until the stream or the transport changes.
        collect(
            combine(localStreams, rtcSignalingClient.connectionState()) { stream, transport ->
                Triple(stream, localEndpoint?.connectionId.orEmpty(), transport)
            },
            TransportStateCollector(this)
        )
    }

    /**
     * The reified type lets filterIsInstance drop values of other types before the collector sees
     * them, so a flow of a wider type can be passed; each call starts its own coroutine in scope.
     */
    private inline fun <reified T> collect(flow: Flow<*>, collector: FlowCollector<T>) {
        scope.launch { flow.filterIsInstance<T>().collect(collector) }
    }

    /**
     * The current state picks the next one from the action, and the step is logged as "before +
     * action -> after" before the new state is stored.
     */
    private fun dispatch(action: CallAction) {
        val before = mutableCallState.value
        val after = before.handleAction(action)
        logger.info { "${before.name} + ${action.name} -> ${after.name}" }
        mutableCallState.value = after
    }

    /**
     * Null when the state is not a BusyCall, or when callId is given and differs; a null callId
     * matches whatever call exists. Example: with call "a" current, currentCall("b") is null and
     * currentCall(null) is "a".
     */
    private fun currentCall(callId: String?): BusyCall? =
        (callStateFlow.value as? BusyCall)?.takeIf { callId == null || it.callId == callId }

    /**
     * activeCall and connectableCall narrow currentCall to one kind; with the default null id they
     * take the current call whatever its id.
     */
    private fun activeCall(callId: String? = null): ActiveCall? = currentCall(callId) as? ActiveCall

    private fun connectableCall(callId: String? = null): ConnectableCall? = currentCall(callId) as? ConnectableCall

    /** An invite while no call runs becomes the pending call and rings; a second invite is refused as busy. */
    private suspend fun handleCallInvite(request: CallInviteRequest, endpoint: RouteEndpoint) {
        val body = request.body
        if (callStateFlow.value !is NoCall) {
            logger.warn { "Call invite ${body.callId} while busy" }
            // The refusal goes to the inviting endpoint with reason GENERIC, and the state of the
            // running call is left as it was.
            rtcSignalingClient.sendCallInviteResponse(body.callId, endpoint, false, CallRejectedReason.GENERIC)
            return
        }
        val localUserId = localEndpoint?.userId.orEmpty()
        // A missing ICE server list is stored as an empty one.
        dispatch(PendingIncomingInviteAction(CallContext(body.roomId, body.callId, endpoint, body.iceServers.orEmpty(), localUserId)))
        // The call is made pending before ringing starts, so an accept or reject from the ring
        // state finds the invite. A room id that resolveRoomId cannot map is passed as 0.
        ringStateProvider.onInviteReceived(body, ringTimeoutMillis, configProvider.resolveRoomId(body.roomId) ?: 0)
    }

    override fun handleRingAccepted(callId: String, mediaSetup: MediaSetup) {
        // Keeps only an invite that is still ringing under this id, so an accept arriving after a
        // cancel, a close or a second accept returns here.
        val call = currentCall(callId) as? PendingIncomingInvite ?: return
        rtcSignalingClient.sendCallInviteResponse(callId, call.callContext.inviter, true, null)
        val config = PeerConnectionManagerConfig(mediaSetup.isVideoEnabled, mediaSetup.isVideoAllowed)
        WebRtcHub.init(context)
        // The controller sends the camera to the peer whose user id it is given (its video
        // directions compare the peers' ids with it): the agent who invited.
        val media = PeerMediaController(camera, microphone, call.callContext.inviter.userId.orEmpty(), config)
        cameraSettings?.let { media.setVideoResolution(it) }
        dispatch(JoinCallAction(media, CallSessionRepository()))
        audioRouter.start()
        // The join is requested only after the state change and audio start, so the join response
        // meets the joined state; onCallJoinSuccess then needs a connectable call with this id.
        rtcSignalingClient.joinCall(callId)
    }

    /**
     * Answers the inviter with the given reason and applies CloseCallAction directly rather than
     * through closeCall, so audio routing is not stopped and the ring state is not told of a close
     * here.
     */
    override fun handleRingRejected(callId: String, reason: CallRejectedReason) {
        val call = currentCall(callId) as? PendingIncomingInvite ?: return
        rtcSignalingClient.sendCallInviteResponse(callId, call.callContext.inviter, false, reason)
        dispatch(CloseCallAction.INSTANCE)
    }

    /**
     * Ignored unless the call with this id is still connectable. The established time goes to the
     * state, then to callEventsFlow and the ring state, before the offers and the user list
     * request.
     */
    private suspend fun onCallJoinSuccess(body: CallJoinResponseBody) {
        val call = connectableCall(body.callId) ?: return
        dispatch(InitializeCallAction(body.callEstablishedTime))
        // A missing established time gives 0 here, the same value as "not reported", while the
        // ring state on the next line gets the current clock time instead.
        callEventsFlow.value = body.callEstablishedTime ?: 0L
        ringStateProvider.onCallEstablished(body.callId, body.callEstablishedTime ?: System.currentTimeMillis())
        // The joining side offers to everyone already in the call.
        body.participants.filter { it.userId != call.callContext.localUserId }.forEach {
            connect(RouteEndpoint(it.userId, it.connectionId, it.server), initiator = true)
        }
        rtcSignalingClient.requestCallUsers(body.callId)
    }

    private suspend fun onCallJoinFailure(response: CallJoinResponse) {
        logger.error { "Join of call ${response.body.callId} failed: ${response.status}" }
        // A failed join ends like any other close, stopping the audio routing that the accept
        // started.
        closeCall(response.body.callId)
    }

    /** Makes the peer connection client to [endpoint] and adds it to the active call. */
    private fun connect(endpoint: RouteEndpoint, initiator: Boolean): PeerConnectionEvents? {
        // Null when no call is active. A client that already exists for the endpoint is returned
        // as it is, so a repeated description from one peer makes no second client.
        val call = activeCall() ?: return null
        call.findClient(endpoint)?.let { return it }
        val info = PeerCallInfo(call.callId, endpoint.userId, endpoint)
        // Uses the ICE servers from the invite; initiator is true only when called from
        // onCallJoinSuccess.
        val parameters = SignalingParameters.newBuilder()
            .withIceServers(call.callContext.iceServers).withInitiator(initiator).build()
        val client = PeerConnectionClient.create(info, parameters, rtcSignalingClient, this, call.peerConnectionManager)
        // The client enters the state before the view adapter learns of the peer, so later
        // findClient lookups, which read the state afresh, see it.
        dispatch(AddClientAction(client))
        call.peerViewAdapter.addCall(info)
        return client
    }

    override fun onCallInfo(peerCallInfo: PeerCallInfo) {
        // Hands the update to a coroutine in scope, so the calling peer client does not wait for
        // it.
        scope.launch { PeerCallInfoUpdater(this@CallManagerImpl, peerCallInfo).update() }
    }

    /** The remote side's description: answered by the client for that endpoint, made if there is none. */
    override fun sendMediaDescription(callId: String, endpoint: RouteEndpoint, mediaDescription: SessionDescription) {
        if (activeCall(callId) == null) return
        val client = connect(endpoint, initiator = false) ?: return
        client.onLocalDescription(mediaDescription)
    }

    /**
     * Reaches a client only when the response carries a description and the request has a
     * destination; the answer goes to that destination's client in the call named by the request.
     */
    private suspend fun handleMediaDescriptionSuccess(request: MediaDescriptionRequest, response: MediaDescriptionResponse) {
        logger.debug { "Media description for ${request.body.callId} taken" }
        val answer = response.body.mediaDescription ?: return
        activeCall(request.body.callId)?.findClient(request.dst ?: return)?.onLocalDescription(answer)
    }

    private suspend fun handleMediaDescriptionFailure(request: MediaDescriptionRequest, response: MediaDescriptionResponse) {
        logger.error { "Media description for ${request.body.callId} refused: ${response.status}" }
    }

    /**
     * A null candidate is skipped, and candidates for a call that is not active or from an
     * endpoint with no client are dropped.
     */
    private suspend fun onRemoteIceCandidate(callId: String, fromEndpoint: RouteEndpoint, iceCandidate: IceCandidate?) {
        if (iceCandidate == null) return
        activeCall(callId)?.findClient(fromEndpoint)?.addRemoteIceCandidate(iceCandidate)
    }

    /**
     * Only a connectable call with this id takes the state, and an event from an endpoint with no
     * user id is dropped.
     */
    private suspend fun applyPeerMediaState(event: CallPeerMediaStateEventBody, fromEndpoint: RouteEndpoint) {
        val call = connectableCall(event.callId) ?: return
        val userId = fromEndpoint.userId ?: return
        call.peerViewAdapter.updateMediaState(
            PeerMediaState(userId, trackState(event.tracks), event.presenterId, event.stateId)
        )
    }

    /**
     * Takes the first audio track and the first video track; a kind with no track counts as ENDED.
     * Example: one VIDEO track with state S gives audio ENDED and video S.
     */
    private fun trackState(tracks: List<MediaTrackInfo>) = TrackState(
        tracks.firstOrNull { it.kind == MediaTrackKind.AUDIO }?.state ?: MediaTrackState.ENDED,
        tracks.firstOrNull { it.kind == MediaTrackKind.VIDEO }?.state ?: MediaTrackState.ENDED,
    )

    private fun applyUserMediaStates(callId: String, users: List<net.quaritor.sabhalib.data.protocol.messages.CallConnectedUser>) {
        val call = connectableCall(callId) ?: return
        // Each listed user's state goes to the view adapter in list order; an empty list changes
        // nothing.
        users.forEach { user ->
            val state: CallUserMediaState = user.mediaState
            call.peerViewAdapter.updateMediaState(PeerMediaState(user.userId, trackState(state.tracks), state.presenterId, state.stateId))
        }
    }

    /**
     * Unlike the response, the event also fills in the established time of the call's context.
     */
    override fun handleCallUsersEvent(event: CallUsersEvent) {
        applyUserMediaStates(event.body.callId, event.body.connectedUsers)
        connectableCall(event.body.callId)?.callContext?.completeEstablishedTime(event.body.callEstablishedTime)
    }

    override fun handleCallUsersResponse(event: CallUsersResponse) =
        applyUserMediaStates(event.body.callId, event.body.connectedUsers)

    override fun onCallLeave(callId: String, fromEndpoint: RouteEndpoint) {
        // A leave from an endpoint with no client is ignored; otherwise the client leaves the
        // state first and its view is then removed.
        val call = activeCall(callId) ?: return
        val client = call.findClient(fromEndpoint) ?: return
        dispatch(RemoveClientAction(client, fromEndpoint))
        call.peerViewAdapter.removeCall(client.callInfo)
    }

    override fun handleCallCancel(callId: String) {
        // Cancel ends only a call that is still ringing; once the call is accepted, a cancel is
        // ignored.
        if (currentCall(callId) is PendingIncomingInvite) closeCall(callId)
    }

    override fun handleCallExit(event: CallExitEvent) = closeCall(event.body.callId)

    override fun handleCallStatusChanged(event: CallStatusChangedEvent) {
        // Any other status leaves the call running.
        if (event.body.callStatus == CallStatus.ENDED) closeCall(event.body.callId)
    }

    override fun handleRoomRemoved(event: RoomRemovedEvent) {
        // Whatever BusyCall is current is compared by room id with the removed room.
        val call = callStateFlow.value as? BusyCall ?: return
        if (call.roomId == event.body.roomId) closeCall(call.callId)
    }

    override fun handleConnectedTransport(transport: IConnectedTransport) {
        val config = transport.connectionConfig
        localEndpoint = config.localEndPoint
        // A transport without a call timeout keeps the previous ring timeout, not the default;
        // e.g. 30 seconds gives 30_000 ms.
        config.callSettings?.callTimeoutSeconds?.let { ringTimeoutMillis = it * 1000L }
    }

    /** Hang-up from the app: the server is told, then the call closes here. */
    override fun leaveCall(callId: String) {
        // Nothing is sent when the id is not the current call's.
        if (currentCall(callId) == null) return
        rtcSignalingClient.sendCallLeaveEvent(callId)
        closeCall(callId)
    }

    /**
     * The shared close path: it returns if the id is not current, and otherwise stops audio
     * routing, applies CloseCallAction, resets the established time to 0 and tells the ring state.
     */
    private fun closeCall(callId: String) {
        if (currentCall(callId) == null) return
        audioRouter.stop()
        dispatch(CloseCallAction.INSTANCE)
        callEventsFlow.value = 0L
        ringStateProvider.onCallClosed(callId)
    }

    override fun resetState() {
        (callStateFlow.value as? BusyCall)?.let { closeCall(it.callId) }
    }

    override fun callFlow(): StateFlow<Call> = callStateFlow

    /** The participants of the active call, as its store lists them. */
    private fun activeCallFlow(): Flow<CallSnapshot> =
        callStateFlow.transformLatest<Call, Any?> { ActiveCallFlowTransformer().transform(this, it) }
            .filterIsInstance<CallSnapshot>()

    override fun setCallView(setup: CallViewSetup) {
        // Ignored unless the setup's call is connectable; the view update then runs as a coroutine
        // in scope.
        val call = connectableCall(setup.callId) ?: return
        scope.launch { ConnectableCallUpdater(call, setup).update() }
    }

    /**
     * Reports whether the device has any camera at all, not whether one can be opened now.
     */
    override fun isVideoSupported() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    override fun hasMultipleCameras() = camera.canSwitchCamera

    override fun isAudioSupported() = microphone.hasMicrophone()

    override fun switchCamera() = camera.switchCamera()

    /**
     * Each toggle and capture start below acts through dispatch only when callId names the active
     * call.
     */
    override fun toggleAudio(callId: String) { if (activeCall(callId) != null) dispatch(ToggleAudioAction.INSTANCE) }

    override fun toggleVideo(callId: String) { if (activeCall(callId) != null) dispatch(ToggleVideoAction.INSTANCE) }

    override fun startAudioCapture(callId: String) { if (activeCall(callId) != null) dispatch(UpgradeToAudioCallAction.INSTANCE) }

    override fun startVideoCapture(callId: String) { if (activeCall(callId) != null) dispatch(StartCameraCaptureAction.INSTANCE) }

    override fun audioDeviceState(): StateFlow<AudioDeviceStateHolder.AudioDeviceState> = AudioDeviceStateHolder.state

    override fun selectAudioDevice(device: AudioRouter.AudioDevice) = audioRouter.selectDevice(device)

    override fun setCameraSettings(settings: CameraSettings) {
        // Stored for calls accepted later, and applied at once to a connectable call, whatever its
        // id.
        cameraSettings = settings
        connectableCall()?.peerConnectionManager?.setVideoResolution(settings)
    }

    override fun cameraState(callId: String): Flow<CallEvent> = camera.state

    override fun micState(callId: String): Flow<AudioCallEvent> = microphone.captureState()

    /**
     * While the given call is connectable, follows its stream state for the chosen kind and skips
     * null states; any other state emits ENDED once. distinctUntilChanged makes a run of equal
     * states emit once.
     */
    private fun localTrack(callId: String, kind: MediaTrackKind): Flow<MediaTrackState> =
        callStateFlow.transformLatest<Call, MediaTrackState> { call ->
            if (call is ConnectableCall && call.callId == callId) {
                emitAll((call.peerConnectionManager.getState() as StateFlow<StreamState?>).filterNotNull()
                    .map { if (kind == MediaTrackKind.AUDIO) it.audioDesc.state else it.videoDesc.state })
            } else emit(MediaTrackState.ENDED)
        }.distinctUntilChanged()

    override fun videoTrackState(callId: String) = localTrack(callId, MediaTrackKind.VIDEO)

    override fun audioTrackState(callId: String) = localTrack(callId, MediaTrackKind.AUDIO)

    /**
     * Accepts the ring with video off but allowed, so it acts only on a pending invite with this
     * id.
     */
    override fun joinCall(callId: String, userId: String) =
        handleRingAccepted(callId, MediaSetup(isVideoEnabled = false, isVideoAllowed = true))

    override fun registerObserver(session: SessionMarker) { observers.add(session) }

    override fun unregisterObserver(session: SessionMarker) { observers.remove(session) }

    /** Brings the call screen back when there is a call to show. */
    override fun showCurrentCallWithResult(): Boolean {
        if (callStateFlow.value !is ConnectableCall) return false
        // The flag lets the start work from a context that is not an activity. The activity is
        // named by a string, so renaming it is not caught at compile time.
        context.startActivity(Intent().setClassName(context, CALL_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    override fun getScreenCapturePermissionResult(): Intent? = screenCapturePermissionResult

    override fun setScreenCapturePermissionResult(data: Intent?) { screenCapturePermissionResult = data }


    /**
     * Inner so the collector can reach the manager's handlers and logger. An invite with no source
     * never reaches handleCallInvite; it is only logged.
     */
    private inner class CallInviteCollector : FlowCollector<CallInviteRequest> {
        override suspend fun emit(value: CallInviteRequest) {
            handleRequest(value)
        }

        private suspend fun handleRequest(request: CallInviteRequest) {
            SignalingHandlers.processRouteSource(
                event = request,
                onEndpoint = { endpoint ->
                    handleCallInvite(request, endpoint)
                },
                onMissingSource = {
                    logMissingSource()
                }
            )
        }

        private fun logMissingSource() {
            logger.error { missingSourceMessage() }
        }

        private fun missingSourceMessage(): String {
            return "Missing src on call invite request"
        }
    }

    /**
     * Bound to one leave event: the call id always comes from that event, while the endpoint comes
     * from whoever calls handleEndpoint.
     */
    private inner class CallLeaveHandler(private val event: CallLeaveEvent) {
        suspend fun handleEndpoint(endpoint: RouteEndpoint) {
            onCallLeave(callId = event.body.callId, fromEndpoint = endpoint)
        }
    }

    /**
     * Inner, so inside this class the bare name MediaDescriptionCollector means this response
     * collector.
     */
    private inner class MediaDescriptionCollector :
        FlowCollector<Pair<MediaDescriptionRequest, MediaDescriptionResponse>> {
        override suspend fun emit(value: Pair<MediaDescriptionRequest, MediaDescriptionResponse>) {
            handleResult(value)
        }

        /**
         * The request travels with its response so that both the success and the failure handler
         * know which description request is being answered.
         */
        private suspend fun handleResult(pair: Pair<MediaDescriptionRequest, MediaDescriptionResponse>) {
            val request = pair.first
            val response = pair.second
            SignalingHandlers.handleResponseStatus(
                response = response,
                onSuccess = {
                    handleMediaDescriptionSuccess(request = request, response = response)
                },
                onFailure = {
                    handleMediaDescriptionFailure(request = request, response = response)
                }
            )
        }
    }

    /**
     * An event without a source route is logged and dropped, because the sender's user id comes
     * from that route.
     */
    private inner class PeerMediaStateCollector : FlowCollector<CallPeerMediaStateEvent> {
        override suspend fun emit(value: CallPeerMediaStateEvent) {
            handleEvent(value)
        }

        private suspend fun handleEvent(event: CallPeerMediaStateEvent) {
            SignalingHandlers.processRouteSource(
                event = event,
                onEndpoint = { endpoint ->
                    applyPeerMediaState(event = event.body, fromEndpoint = endpoint)
                },
                onMissingSource = {
                    logMissingSource()
                }
            )
        }

        private fun logMissingSource() {
            logger.error { missingSourceMessage() }
        }

        private fun missingSourceMessage(): String {
            return "Missing src on peer media state event"
        }
    }

    private inner class IceCandidatesCollector : FlowCollector<MediaIceCandidatesEvent> {
        override suspend fun emit(value: MediaIceCandidatesEvent) {
            handleCandidates(value)
        }

        /**
         * Candidates are copied into a list and handed over one at a time in that order, each with
         * the event's callId and the same source route. An empty list makes no calls, and nothing
         * is passed on when the source is missing.
         */
        private suspend fun handleCandidates(event: MediaIceCandidatesEvent) {
            val body = event.body
            val candidates = body.iceCandidates.toList()
            SignalingHandlers.processRouteSource(
                event = event,
                onEndpoint = { route ->
                    candidates.forEach { candidate ->
                        onRemoteIceCandidate(
                            callId = body.callId,
                            fromEndpoint = route,
                            iceCandidate = candidate
                        )
                    }
                },
                onMissingSource = {
                    logMissingSource()
                }
            )
        }

        private fun logMissingSource() {
            logger.error { missingSourceMessage() }
        }

        private fun missingSourceMessage(): String {
            return "Missing src on ice candidate event"
        }
    }

    private inner class CallJoinResponseCollector : FlowCollector<CallJoinResponse> {
        override suspend fun emit(value: CallJoinResponse) {
            handleResponse(value)
        }

        /**
         * On success only the body is passed on; on failure the whole response is kept for the
         * handler.
         */
        private suspend fun handleResponse(response: CallJoinResponse) {
            SignalingHandlers.handleResponseStatus(
                response = response,
                onSuccess = {
                    onCallJoinSuccess(body = response.body)
                },
                onFailure = {
                    onCallJoinFailure(response = response)
                }
            )
        }
    }

    /**
     * Passes on only the IConnectedTransport values of the wrapped flow.
     */
    class ConnectedTransportFlow(private val flow: Flow<Any?>) : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(ConnectedTransportFilter(collector))
        }

        class ConnectedTransportFilter(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {
            override suspend fun emit(value: Any?) {
                // Anything that is not an IConnectedTransport, null included, is dropped without a
                // trace. Downstream collectors therefore only ever see connected transports, even
                // though the element type stays Any?.
                if (value is IConnectedTransport) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Maps each call snapshot to the remote endpoint id of its active call.
     */
    class RouteNameFlow(private val flow: Flow<CallSnapshot>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(RouteNameCollector(collector))
        }

        class RouteNameCollector(private val collector: FlowCollector<String>) : FlowCollector<CallSnapshot> {
            /**
             * Exactly one id is emitted per snapshot, with no de-duplication, so repeated
             * snapshots of the same active call repeat the same id.
             */
            override suspend fun emit(value: CallSnapshot) {
                val remote = PeerCallUtils.getRemoteEndpointId(value.activeCall)
                collector.emit(remote)
            }
        }
    }

    /**
     * KLogging supplies the logger that every handler and inner collector here writes to.
     */
    companion object : KLogging() {
        /**
         * The ring timeout used until a transport reports its own call timeout.
         */
        private const val DEFAULT_RING_TIMEOUT_MILLIS = 60_000L
        private const val CALL_ACTIVITY = "net.quaritor.sabhalib.view.call.CallActivity"
    }
}

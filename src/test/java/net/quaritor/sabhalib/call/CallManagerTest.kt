/*
 * Tests CallManagerImpl with no server behind it: SessionEvents, RtcSignalingClient,
 * DispatcherProvider and ChatRepository are dynamic proxies built by fake. Incoming messages are
 * pushed into the shared flow each SessionEvents method returns. Each outgoing signaling call is
 * recorded in sent as its method name and arguments. Every dispatcher is Main, so idle() runs the
 * manager's coroutines in the test thread, while media work runs on WebRtcHub.executor and is
 * awaited by polling sent or by draining that executor.
 */
package net.quaritor.sabhalib.call

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import app.audio.AudioRouter
import app.call.participant.ChatParticipant
import app.call.participant.ChatParticipantsFlow
import app.chat.users.UserManager
import net.quaritor.sabhalib.data.chat.ActiveChatRoom
import net.quaritor.sabhalib.data.chat.RoomType
import net.quaritor.sabhalib.data.TrackState
import net.quaritor.sabhalib.signaling.protocol.UserType
import net.quaritor.sabhalib.view.chat.ChatAdapter
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import app.audio.AudioThreadHandler
import app.call.WebRtcHub
import app.call.ui.RingtonePlayer
import app.config.ChatRepository
import app.signaling.RtcSignalingClient
import app.signaling.SessionEvents
import app.util2.DispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import net.quaritor.sabhalib.CallManagerImpl
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.data.call.JoiningCall
import net.quaritor.sabhalib.data.call.NoCall
import net.quaritor.sabhalib.data.call.PendingIncomingInvite
import net.quaritor.sabhalib.data.call.RingStateClosed
import net.quaritor.sabhalib.data.call.RingStateEstablished
import net.quaritor.sabhalib.data.call.RingStateFailed
import net.quaritor.sabhalib.data.call.RingStateRinging
import net.quaritor.sabhalib.data.protocol.messages.CallConnectedUser
import net.quaritor.sabhalib.data.protocol.messages.CallExitEvent
import net.quaritor.sabhalib.data.protocol.messages.CallUserMediaState
import net.quaritor.sabhalib.data.protocol.messages.CallUsersEvent
import net.quaritor.sabhalib.data.protocol.messages.CallUsersEventBody
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEvent
import net.quaritor.sabhalib.data.protocol.messages.chat.RoomRemovedEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallExitEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEvent
import net.quaritor.sabhalib.data.protocol.messages.CallPeerMediaStateEventBody
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequest
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequestBody
import net.quaritor.sabhalib.data.protocol.messages.CallJoinResponse
import net.quaritor.sabhalib.data.protocol.messages.CallJoinResponseBody
import net.quaritor.sabhalib.data.protocol.messages.CallSettings
import net.quaritor.sabhalib.data.protocol.signaling.ConnectionConfig
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.data.protocol.signaling.SocketClosed
import net.quaritor.sabhalib.signaling.protocol.CallMode
import net.quaritor.sabhalib.signaling.protocol.CallParticipant
import net.quaritor.sabhalib.signaling.protocol.MessageKind
import net.quaritor.sabhalib.signaling.protocol.MessageType
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.webrtc.SessionDescription
import peer.call.MediaTrackInfo
import peer.call.MediaTrackKind
import peer.call.MediaTrackSourceType
import peer.call.MediaTrackState
import peer.call.StreamState
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Ringing, answering and hanging up through the call manager, with the server side recorded. */
@RunWith(RobolectricTestRunner::class)
class CallManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One flow per SessionEvents method name, created the first time the manager calls that
     * method.
     */
    private val events = mutableMapOf<String, MutableSharedFlow<Any>>()
    /**
     * Returned for every connectionState call. It stays null until connectTransport sets a
     * connected transport, and a test can later set SocketClosed.
     */
    private val transport = MutableStateFlow<Any?>(null)
    /**
     * Copy-on-write because the media executor thread appends while the test thread reads.
     */
    private val sent = CopyOnWriteArrayList<Pair<String, List<Any?>>>()
    /**
     * What resolveRoomId answers; VIDEO_CHANNEL unless a test switches it to TEXT_CHANNEL.
     */
    private var channel = VIDEO_CHANNEL
    private lateinit var manager: CallManagerImpl

    /**
     * Every interface method, including equals, hashCode and toString, goes to answer. A call with
     * no arguments arrives with null args, which becomes an empty list.
     */
    private inline fun <reified T> fake(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args?.toList().orEmpty())
        } as T

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics().also {
            shadowOf(it).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        })
        // The extra buffer of 8 lets tryEmit succeed while a subscriber is still handling the
        // previous message.
        val sessionEvents = fake<SessionEvents> { name, _ -> events.getOrPut(name) { MutableSharedFlow(extraBufferCapacity = 8) } }
        val signaling = fake<RtcSignalingClient> { name, args ->
            if (name == "connectionState") transport else { sent.add(name to args); null }
        }
        val dispatchers = fake<DispatcherProvider> { _, _ -> Dispatchers.Main }
        val config = fake<ChatRepository> { name, _ -> if (name == "resolveRoomId") channel else null }
        manager = CallManagerImpl(app, sessionEvents, signaling, dispatchers, RingtonePlayer(app), config)
        // Runs whatever the manager launched at construction on Main, so its collectors are
        // subscribed before the first emit.
        idle()
    }

    /** Hangs up whatever is left, so no media or audio route outlives the test. */
    @After
    fun tearDown() {
        manager.resetState()
        idle()
        shadowOf(AudioThreadHandler.getHandler().looper).idle()
        repeat(30) { WebRtcHub.executor.submit {}.get() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun emit(flow: String, message: Any) {
        // getValue throws if the manager never asked for that flow; idle then lets the manager
        // handle the message before the test asserts.
        events.getValue(flow).tryEmit(message)
        idle()
    }

    private fun invite() = emit(
        "callInviteEvents",
        CallInviteRequest(1, CallInviteRequestBody(ROOM, CALL, callMode = CallMode.VIDEO_CALL_MODE), MessageType.CALL_INVITE, MessageKind.REQUEST, AGENT, null)
    )

    /**
     * Pairs the third and fourth arguments of each invite response, for example true to null for
     * an acceptance or false to CallRejectedReason.TIMEOUT after a timeout.
     */
    private fun answers() = sent.filter { it.first == "sendCallInviteResponse" }.map { it.second[2] to it.second[3] }

    /**
     * Ring, accept with video off but allowed, then answer the join with established time 1000 and
     * the given participants.
     */
    private fun acceptAndJoin(participants: List<CallParticipant> = emptyList()) {
        invite()
        manager.ringStateProvider.onCallAccepted(CALL, MediaSetup(isVideoEnabled = false, isVideoAllowed = true))
        idle()
        emit("callJoinResponseEvents", CallJoinResponse(2, CallJoinResponseBody(CALL, 1_000L, participants), 200, MessageType.RESPONSE, MessageKind.RESPONSE))
    }

    /** Waits for the media executor to send [name] to the server, and returns its arguments. */
    private fun awaitSent(name: String): List<Any?> {
        // Polls every 20 ms for at most 5 seconds; if nothing was sent by then, last throws
        // NoSuchElementException and fails the test.
        val deadline = System.currentTimeMillis() + 5_000
        while (sent.none { it.first == name } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The most recent call of that name, in case it was sent more than once.
        return sent.last { it.first == name }.second
    }

    private fun connectTransport() {
        // equals answers false for any argument, and every other unhandled method answers null.
        transport.value = fake<IConnectedTransport> { name, _ ->
            if (name == "getConnectionConfig") ConnectionConfig(RouteEndpoint("me", "c0"), 30, CallSettings(5)) else if (name == "equals") false else null
        }
        idle()
    }

    private fun agentTracks(audio: MediaTrackState, video: MediaTrackState) = listOf(
        MediaTrackInfo("a1", MediaTrackKind.AUDIO, MediaTrackSourceType.MIC, audio),
        MediaTrackInfo("v1", MediaTrackKind.VIDEO, MediaTrackSourceType.CAMERA, video),
    )

    @Test
    fun anInviteRingsAndIgnoringItTellsTheAgent() {
        invite()
        // The invite alone puts the ring state into ringing, because emit already idled the main
        // looper.
        val ringing = manager.ringStateProvider.state.value as RingStateRinging
        assertEquals(CALL, ringing.callId)
        assertTrue(ringing.allowVideo)
        assertTrue(manager.getCallStateFlow().value is PendingIncomingInvite)

        manager.ringStateProvider.ignoreCall(CALL)
        idle()

        assertEquals(RingStateClosed(CALL), manager.ringStateProvider.state.value)
        // Ignoring is reported to the agent as not accepted with CallRejectedReason.GENERIC.
        assertEquals(listOf<Pair<Any?, Any?>>(false to CallRejectedReason.GENERIC), answers())
        assertEquals(NoCall, manager.getCallStateFlow().value)
    }

    @Test
    fun acceptingJoinsTheCallAndTheJoinResponseMakesItActive() {
        invite()
        manager.ringStateProvider.onCallAccepted(CALL, MediaSetup(isVideoEnabled = false, isVideoAllowed = true))
        idle()
        // Accepting answers the invite with true and no reason, then asks to join the call by its
        // id.
        assertEquals(listOf<Pair<Any?, Any?>>(true to null), answers())
        assertTrue(sent.any { it.first == "joinCall" && it.second == listOf(CALL) })
        assertTrue(manager.getCallStateFlow().value is JoiningCall)

        emit("callJoinResponseEvents", CallJoinResponse(2, CallJoinResponseBody(CALL, 1_000L, listOf(AGENT_PARTICIPANT)), 200, MessageType.RESPONSE, MessageKind.RESPONSE))

        val call = manager.getCallStateFlow().value as ActiveCall
        // The established time 1000 from the join response appears in both the ring state and the
        // call events flow.
        assertEquals(1_000L, (manager.ringStateProvider.state.value as RingStateEstablished).establishedTime)
        assertEquals(1_000L, manager.getCallEventsFlow().value)
        // The joining side offers its media to the agent and lists the agent with its media state.
        assertEquals(SessionDescription.Type.OFFER, (awaitSent("sendMediaDescription")[2] as SessionDescription).type)
        val tracks = agentTracks(MediaTrackState.LIVE, MediaTrackState.MUTED)
        // A users event listing the agent by user and connection id, with live audio and muted
        // video.
        val users = CallUsersEventBody(CALL, listOf(CallConnectedUser(AGENT.userId!!, AGENT.connectionId!!, CallUserMediaState(tracks))))
        emit("callUsersEvents", CallUsersEvent(4, users, MessageType.CALL_USERS, MessageKind.EVENT))
        val listed = call.peerViewAdapter.stateFlow.value.users.single()
        assertEquals(AGENT, listed.remoteEndpoint)
        assertEquals(MediaTrackState.LIVE, listed.audioTrackState)
        assertEquals(MediaTrackState.MUTED, listed.videoTrackState)
    }

    @Test
    fun muteAndAudioRouteGoThroughTheManagerAndTheAgentsChangesShow() {
        // A connected transport is set before joining, so the manager has a connection config when
        // the call starts.
        connectTransport()
        acceptAndJoin(listOf(AGENT_PARTICIPANT))
        awaitSent("sendMediaDescription")
        // Drains the media executor so the offer and track setup finish before the mute.
        repeat(30) { WebRtcHub.executor.submit {}.get() }
        idle()

        manager.toggleAudio(CALL)
        repeat(30) { WebRtcHub.executor.submit {}.get() }
        idle()
        // Muting is sent to the server as a call event whose stream state marks the audio track
        // MUTED.
        assertEquals(MediaTrackState.MUTED, (awaitSent("sendCallEvent")[1] as StreamState).audioDesc.state)

        manager.selectAudioDevice(AudioRouter.AudioDevice.EARPIECE)
        // Audio routing runs on its own thread, whose looper must be idled before the selection
        // shows.
        shadowOf(AudioThreadHandler.getHandler().looper).idle()
        assertEquals(AudioRouter.AudioDevice.EARPIECE, manager.audioDeviceState().value.selectedDevice)

        // The agent's own change swaps the earlier states: audio now muted, video live.
        val body = CallPeerMediaStateEventBody(agentTracks(MediaTrackState.MUTED, MediaTrackState.LIVE), callId = CALL, stateId = 1)
        emit("callPeerMediaStateEvents", CallPeerMediaStateEvent(5, body, MessageType.CALL_PEER_MEDIA_STATE, MessageKind.EVENT, AGENT))
        val agent = (manager.getCallStateFlow().value as ActiveCall).peerViewAdapter.stateFlow.value.users.single()
        assertEquals(MediaTrackState.MUTED, agent.audioTrackState)
        assertEquals(MediaTrackState.LIVE, agent.videoTrackState)
    }

    @Test
    fun hangingUpTheAgentsExitOrAClosedConnectionClosesTheCall() {
        acceptAndJoin()
        // A local hang-up sends a leave event to the server.
        manager.leaveCall(CALL)
        idle()
        assertTrue(sent.any { it.first == "sendCallLeaveEvent" })
        assertEquals(NoCall, manager.getCallStateFlow().value)
        assertEquals(RingStateClosed(CALL), manager.ringStateProvider.state.value)

        // Clearing sent makes the next check see only what the exit event caused.
        sent.clear()
        acceptAndJoin()
        emit("callExitEvents", CallExitEvent(3, CallExitEventBody(ROOM, CALL), MessageType.CALL_EXIT, MessageKind.EVENT))
        assertEquals(NoCall, manager.getCallStateFlow().value)
        // When the agent's exit ends the call, no leave event is sent back.
        assertTrue(sent.none { it.first == "sendCallLeaveEvent" })

        acceptAndJoin()
        // The room being removed also ends the call and closes the ring.
        emit("roomRemovedEvents", RoomRemovedEvent(6, RoomRemovedEventBody(ROOM), MessageType.ROOM_REMOVED, MessageKind.EVENT))
        assertEquals(NoCall, manager.getCallStateFlow().value)
        assertEquals(RingStateClosed(CALL), manager.ringStateProvider.state.value)

        // The signaling connection closes before the server's exit comes, which then never does.
        connectTransport()
        acceptAndJoin()
        // The call ends as soon as the connection closes, without waiting for an exit event.
        transport.value = SocketClosed
        idle()
        assertEquals(NoCall, manager.getCallStateFlow().value)
        assertEquals(RingStateClosed(CALL), manager.ringStateProvider.state.value)
    }

    @Test
    fun unansweredRingTimesOutAndANonCallChannelFailsAtOnce() {
        connectTransport()
        invite()
        // Advancing the main clock by 6 seconds with no answer lets the ring time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(RingStateFailed(CALL, CallRejectedReason.TIMEOUT), manager.ringStateProvider.state.value)
        // The timeout is reported to the agent as not accepted with CallRejectedReason.TIMEOUT.
        assertEquals(listOf<Pair<Any?, Any?>>(false to CallRejectedReason.TIMEOUT), answers())
        assertEquals(NoCall, manager.getCallStateFlow().value)

        sent.clear()
        // Invites in a room that resolves to TEXT_CHANNEL fail at once, without ringing first.
        channel = TEXT_CHANNEL
        invite()
        assertEquals(RingStateFailed(CALL, CallRejectedReason.GENERIC), manager.ringStateProvider.state.value)
        assertEquals(listOf<Pair<Any?, Any?>>(false to CallRejectedReason.GENERIC), answers())
    }

    @Test
    fun theParticipantsListShowsTheCallsPeopleWithTheirMediaThenTheRoomsOthers() {
        acceptAndJoin(listOf(AGENT_PARTICIPANT))
        val users = CallUsersEventBody(CALL, listOf(CallConnectedUser(AGENT.userId!!, AGENT.connectionId!!, CallUserMediaState(agentTracks(MediaTrackState.LIVE, MediaTrackState.MUTED)))))
        emit("callUsersEvents", CallUsersEvent(4, users, MessageType.CALL_USERS, MessageKind.EVENT))
        // The room is named after the local user "me"; "expert" is in the room but not in the call.
        val room = ActiveChatRoom(ROOM, MutableStateFlow(setOf("agent", "me", "expert")), "me", RoomType.SUPPORT_REQUEST)
        // getRoomsFlow answers with this one room, and every other ChatAdapter method answers
        // null.
        val chat = fake<ChatAdapter> { name, _ -> if (name == "getRoomsFlow") MutableStateFlow(room) else null }
        val userManager = object : UserManager {
            // Each user's name is the id in upper case, so the names checked below show they come
            // from this lookup.
            override suspend fun getUsers(ids: Set<String>) = ids.map { ChatUserViewModel(it, it.uppercase(), UserType.USER) }
            override suspend fun getUser(id: String) = error("not used")
            override suspend fun fetchCurrentUser() = "me"
            override suspend fun clearCurrentUser() = Unit
        }

        // Waits up to 5 seconds for the first list the participants flow emits.
        val listed = runBlocking { withTimeout(5_000) { ChatParticipantsFlow(manager, chat, userManager).participants.first() } }

        val inCall = listed.filterIsInstance<app.call.participant.CallParticipant>()
        // The agent and the local user are in the call, and only me is marked local.
        assertEquals(listOf("agent" to false, "me" to true), inCall.map { it.userId to it.localUser })
        // Each by the name the room's member has, not the id.
        assertEquals(listOf("AGENT", "ME"), inCall.map { it.name })
        // The agent's track state comes from the users event: audio LIVE, video MUTED.
        assertEquals(TrackState(MediaTrackState.LIVE, MediaTrackState.MUTED), inCall[0].trackState)
        // Members of the room who are not in the call follow as chat participants.
        assertEquals(listOf("expert"), listed.filterIsInstance<ChatParticipant>().map { it.userId })
    }

    private companion object {
        const val ROOM = "room-1"
        const val CALL = "call-1"
        const val VIDEO_CHANNEL = 3
        const val TEXT_CHANNEL = 1
        /**
         * The agent's route: user id agent with connection c1, which the invite and events use as
         * sender.
         */
        val AGENT = RouteEndpoint("agent", "c1")
        /**
         * Carries the same connection id and user id as AGENT.
         */
        val AGENT_PARTICIPANT = CallParticipant("s1", "c1", "agent")
    }
}

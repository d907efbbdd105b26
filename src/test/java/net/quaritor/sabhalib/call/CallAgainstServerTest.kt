/*
 * Runs CallManagerImpl against the server and a RemoteAgent, through a real signaling controller
 * and the bound agent service. setUp grants media permissions and adds a camera, connects the
 * controller, creates a support request and lets the agent accept it, so each test starts with a
 * room the agent can call in. Tests then ring through the agent, answer or ignore through the ring
 * state provider, and check what the agent received. tearDown resets the manager and drains the
 * main, audio and media threads before closing the server.
 */
package net.quaritor.sabhalib.call

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Looper
import app.audio.AudioThreadHandler
import app.call.WebRtcHub
import app.call.ui.RingtonePlayer
import app.config.ChatRepository
import app.signaling.SignalingMessageReceiverImpl
import app.signaling.awaitUntil
import app.signaling.connectController
import app.signaling.installAgent
import app.util2.DefaultDispatcherProvider
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.quaritor.comm.AgentCommService
import net.quaritor.comm.RemoteAgent
import net.quaritor.comm.SignalingServer
import net.quaritor.sabhalib.CallManagerImpl
import net.quaritor.sabhalib.data.ApplicationState
import net.quaritor.sabhalib.data.ConnectionDisabled
import net.quaritor.sabhalib.data.ConnectionEnabled
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.data.call.NoCall
import net.quaritor.sabhalib.data.call.RingStateClosed
import net.quaritor.sabhalib.data.call.RingStateRinging
import net.quaritor.sabhalib.data.protocol.messages.CallInviteResponse
import net.quaritor.sabhalib.data.protocol.messages.MediaDescriptionRequest
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.signaling.protocol.SupportType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** The agent's calls through the signaling controller, the stand-in server and the call manager. */
@RunWith(RobolectricTestRunner::class)
class CallAgainstServerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val agentService = Robolectric.setupService(AgentCommService::class.java)
    /**
     * Attached at construction, before setUp installs the agent service.
     */
    private val server = SignalingServer(pingPeriodMillis = 0).also { it.attach(agentService) }
    private val agent = RemoteAgent(server)
    private lateinit var manager: CallManagerImpl

    // The agent app bound the way Android would, the library's comm client, network state and
    // signaling controller on top (as in SignalingControllerTest), and the call manager on those.
    @Before
    fun setUp() {
        // Audio and camera permissions, a microphone feature and one camera let the call manager
        // set up media when a call is answered.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        installAgent(context, agentService)
        val appState = MutableStateFlow<ApplicationState>(ConnectionDisabled)
        val receiver = SignalingMessageReceiverImpl()
        val controller = connectController(context, appState, receiver)
        // The support manager records each room's channel; the agent's room is a video room.
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChatRepository::class.java)) { _, method, _ ->
            if (method.name == "resolveRoomId") agent.roomId?.let { VIDEO_CHANNEL } else null
        } as ChatRepository
        manager = CallManagerImpl(context, receiver, controller, DefaultDispatcherProvider(), RingtonePlayer(context), config)
        appState.value = ConnectionEnabled
        // The request below needs a connected transport, so setUp waits for it first.
        awaitUntil("connected") { controller.connectionState().value is IConnectedTransport }
        // Must finish, or fail within 15 seconds, before the agent accepts. The accepted request
        // is what gives the agent its room.
        runBlocking { withTimeout(15_000) { controller.transferFile(7, SupportType.VIDEO_CALL) } }
        agent.acceptSupport()
    }

    @After
    fun tearDown() {
        // Resetting first ends any call, and the following steps run the work that reset queues on
        // each thread.
        manager.resetState()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(AudioThreadHandler.getHandler().looper).idle()
        // Thirty empty tasks, each awaited with get, let media work already queued on the executor
        // finish before the server closes.
        repeat(30) { WebRtcHub.executor.submit {}.get() }
        server.close()
    }

    private fun rings(): String {
        // Returns the call id only once the ring state shows ringing for that same id.
        val callId = agent.inviteToCall()
        awaitUntil("ringing") { (manager.ringStateProvider.state.value as? RingStateRinging)?.callId == callId }
        return callId
    }

    @Test
    fun anAnsweredCallIsJoinedOffersMediaToTheAgentAndEndsWhenTheAgentHangsUp() {
        val callId = rings()
        // Answers with video off but allowed.
        manager.ringStateProvider.onCallAccepted(callId, MediaSetup(isVideoEnabled = false, isVideoAllowed = true))
        awaitUntil("agent told") { agent.received.any { it is CallInviteResponse && it.body.accepted } }
        awaitUntil("active") { manager.getCallStateFlow().value is ActiveCall }
        // Joining makes this side send its media description to the agent.
        awaitUntil("offer at the agent") { agent.received.any { it is MediaDescriptionRequest } }

        agent.endCall()
        awaitUntil("no call") { manager.getCallStateFlow().value == NoCall }
        // The hang-up also leaves the ring state closed for that call id.
        assertEquals(RingStateClosed(callId), manager.ringStateProvider.state.value)
    }

    @Test
    fun anIgnoredCallIsRefusedToTheAgent() {
        val callId = rings()
        manager.ringStateProvider.ignoreCall(callId)
        // Ignoring the ring sends the agent a CallInviteResponse with accepted false, and no call
        // state is created.
        awaitUntil("agent told") { agent.received.any { it is CallInviteResponse && !it.body.accepted } }
        assertEquals(NoCall, manager.getCallStateFlow().value)
    }

    private companion object {
        const val VIDEO_CHANNEL = 3
    }
}

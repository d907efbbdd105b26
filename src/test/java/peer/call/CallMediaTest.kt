/*
 * Runs a whole call between two sides in this process. Each side has its own camera controller,
 * audio capturer, media controller and peer connection client. The tests check the offer and
 * answer, the local track states, the frames and audio state that reach the other side, and
 * teardown. Side's signaling methods pass session descriptions and ICE candidates straight to the
 * other side's client, so no server is involved. Work runs on WebRtcHub's executor, so checks
 * follow drain, which waits for queued tasks, or settle, which also sleeps so frames and
 * statistics can arrive. The last test uses an audio capturer alone with the audio device
 * callbacks.
 */
package peer.call

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import app.audio2.AudioCapturer
import app.audio2.CallDisconnectEvent
import app.audio2.EndedAudio
import app.audio2.MutedAudio
import app.audio2.NullAudioSource
import app.call.AudioDeviceManager
import app.call.WebRtcHub
import camera.state.CameraController
import camera.state.NullVideoSource
import camera.state.VideoResolutions
import net.quaritor.sabhalib.data.call.CallRejectedReason
import net.quaritor.sabhalib.signaling.protocol.RouteEndpoint
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.SessionDescription
import org.webrtc.VideoFrame
import solsaRen.peerconnection.PeerCallInfo
import solsaRen.peerconnection.PeerConnectionClient
import solsaRen.signaling.SignalingClient
import solsaRen.signaling.SignalingParameters
import java.util.concurrent.CopyOnWriteArrayList

/** A call between two sides of this process, each with its own media, on the org.webrtc stand-in. */
@RunWith(RobolectricTestRunner::class)
class CallMediaTest {
    private val app = RuntimeEnvironment.getApplication()

    /** One side: its camera, microphone, media controller and client; signaling goes to [remote]. */
    private inner class Side(user: String, private val initiator: Boolean) : SignalingClient, PeerCallListener {
        val camera = CameraController.create(app)
        val mic = AudioCapturer.create(app)
        val media = PeerMediaController(camera, mic, user, PeerConnectionManagerConfig(true, true))
        // Both sides use the same call id; each names its peer as "peer-of-" followed by its own
        // user.
        val info = PeerCallInfo("call-1", "peer-of-$user", RouteEndpoint("peer-of-$user", "c1"))
        // Every description this side sends is kept, so tests can count offers and answers.
        val sent = CopyOnWriteArrayList<SessionDescription>()
        // Frames reported to this side's stats target; video checks read the latest one.
        val frames = CopyOnWriteArrayList<VideoFrame>()
        lateinit var remote: Side
        lateinit var client: PeerConnectionClient
        // Lets tearDown skip sides that never started, since end would touch the unset client.
        var started = false

        fun start() {
            // The target is set before the client exists, so frames are captured from the start.
            info.stats.setTarget { frames.add(it) }
            // There are no ICE servers, so only local candidates are exchanged; the caller is the
            // initiator and sends the offer, as the first test asserts.
            val parameters = SignalingParameters.newBuilder().withIceServers(emptyList()).withInitiator(initiator).build()
            // This side is both the signaling client and the call listener of its own client.
            client = PeerConnectionClient.create(info, parameters, this, this, media)
            started = true
        }

        override fun sendMediaDescription(remoteEndpoint: RouteEndpoint, callId: String, sdp: SessionDescription) {
            sent.add(sdp)
            // The remote side's client must already exist here; connect guarantees this by
            // creating both clients in one executor task.
            remote.client.onLocalDescription(sdp)
        }

        override fun sendIceCandidateEvent(remoteEndpoint: RouteEndpoint, callId: String, iceCandidate: IceCandidate) {
            remote.client.addRemoteIceCandidate(iceCandidate)
        }

        // Invite, cancel, leave and call-info messages play no part in the media exchange, so they
        // do nothing.
        override fun sendCallInviteResponse(callId: String, localEndpoint: RouteEndpoint, accepted: Boolean, reason: CallRejectedReason?) {}
        override fun sendCallCancelEvent(callId: String, remoteEndpoint: RouteEndpoint) {}
        override fun sendCallLeaveEvent(callId: String) {}
        override fun onCallInfo(peerCallInfo: PeerCallInfo) {}

        /** What the program does when a call closes: clients stopped, streams closed, capture stopped. */
        fun end() {
            client.stop()
            media.closeMedia()
            camera.stopCapture()
            mic.stopCapture()
        }
    }

    private lateinit var caller: Side
    private lateinit var agent: Side

    @Before
    fun setUp() {
        // Both permissions and the microphone feature are needed for capture to start on both
        // sides.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        // Camera 0 faces front with orientation 0 and camera 1 faces back with orientation 90; the
        // switch test sees frame rotation go from 0 to 90, so capture starts on the front one.
        cameras.addCamera("0", camera(CameraCharacteristics.LENS_FACING_FRONT, 0))
        cameras.addCamera("1", camera(CameraCharacteristics.LENS_FACING_BACK, 90))
        // The hub is set up before any Side is built.
        WebRtcHub.init(app)
        caller = Side("user", true)
        agent = Side("agent", false)
        // Links are set before start, since every send dereferences remote.client.
        caller.remote = agent
        agent.remote = caller
    }

    @After
    fun tearDown() {
        // Ending an unstarted side would read an unset lateinit client and throw
        // UninitializedPropertyAccessException, as in the microphone test.
        if (caller.started) {
            caller.end()
            agent.end()
            // Lets the closing tasks finish before the next test starts.
            drain()
        }
    }

    /**
     * Characteristics carry only facing and sensor orientation, the two values these tests depend
     * on.
     */
    private fun camera(facing: Int, orientation: Int) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
        shadowOf(it).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(it).set(CameraCharacteristics.SENSOR_ORIENTATION, orientation)
    }

    /** Runs the media executor until its queue is empty; frames and stats need [settle]. */
    private fun drain() = repeat(30) { WebRtcHub.executor.submit {}.get() }

    /**
     * The sleep lets capture and statistics run in real time, and drain then runs what they
     * queued; connect polls with 50 ms and checks use the 300 ms default.
     */
    private fun settle(millis: Long = 300) {
        Thread.sleep(millis)
        drain()
    }

    private fun connect() {
        // Both clients are made in one task of the media executor, so no message of either side can
        // run there before the other side's client is set.
        WebRtcHub.executor.submit { agent.start(); caller.start() }.get()
        // The exchange runs on the media executor; a busy machine may need more than one round.
        val deadline = System.currentTimeMillis() + 10_000
        // Each round sleeps 50 ms and drains; the loop ends when both sides are CONNECTED or after
        // 10 s, and in the second case the test's own assertions fail.
        while (System.currentTimeMillis() < deadline && (caller.info.connectionState != PeerCallInfo.ConnectionState.CONNECTED ||
                agent.info.connectionState != PeerCallInfo.ConnectionState.CONNECTED)) settle(50)
        // One final full settle, so frames have reached the agent before anything is asserted.
        settle()
    }

    @Test
    fun startingTheMediaConnectsBothSidesAndSendsTheCameraAndMicrophone() {
        connect()

        // single() requires exactly one offer and one answer, so any further negotiation fails the
        // test.
        assertEquals(SessionDescription.Type.OFFER, caller.sent.single().type)
        assertEquals(SessionDescription.Type.ANSWER, agent.sent.single().type)
        // The offer must carry both an audio and a video media section.
        assertTrue(caller.sent.single().description.contains("m=audio"))
        assertTrue(caller.sent.single().description.contains("m=video"))
        assertEquals(PeerCallInfo.ConnectionState.CONNECTED, caller.info.connectionState)
        assertEquals(PeerCallInfo.ConnectionState.CONNECTED, agent.info.connectionState)
        val local = caller.media.state.value!!
        assertEquals(MediaTrackState.LIVE, local.audioDesc.state)
        assertEquals(MediaTrackState.LIVE, local.videoDesc.state)
        // 640 by 480 is what reaches the agent before any resolution is set.
        assertEquals(640, agent.frames.last().rotatedWidth)
        assertEquals(480, agent.frames.last().rotatedHeight)
        assertTrue(agent.info.isAudioEnabled)
    }

    @Test
    fun muteCameraOffSwitchAndResolutionReachTheRemoteSide() {
        connect()

        caller.media.toggleAudio()
        settle()
        assertEquals(MediaTrackState.MUTED, caller.media.state.value!!.audioDesc.state)
        // Muting shows locally as MUTED and remotely as audio disabled; each needs a settle
        // because it travels through the executor.
        assertFalse(agent.info.isAudioEnabled)
        caller.media.toggleAudio()
        settle()
        assertEquals(MediaTrackState.LIVE, caller.media.state.value!!.audioDesc.state)
        assertTrue(agent.info.isAudioEnabled)

        caller.media.toggleVideo()
        // Only the local state is checked right away, so drain is enough here.
        drain()
        assertEquals(MediaTrackState.MUTED, caller.media.state.value!!.videoDesc.state)
        val framesWhileOff = agent.frames.size
        settle()
        // The frame count taken while the camera is off must not grow across a further settle.
        assertEquals(framesWhileOff, agent.frames.size)
        caller.media.toggleVideo()
        drain()
        assertEquals(MediaTrackState.LIVE, caller.media.state.value!!.videoDesc.state)

        caller.media.setVideoResolution(VideoResolutions.getFullHd())
        settle()
        // Full HD on the front camera arrives unrotated, with a width of 1920.
        assertEquals(1920, agent.frames.last().rotatedWidth)
        assertEquals(0, agent.frames.last().rotation)

        caller.camera.switchCamera()
        settle()
        assertEquals(90, agent.frames.last().rotation)
        // rotatedWidth swaps width and height for 90 degrees, so 1920 by 1080 rotated by 90 gives
        // 1080.
        assertEquals(1080, agent.frames.last().rotatedWidth)
    }

    @Test
    fun endingTheMediaReleasesTracksCapturersAndConnections() {
        connect()

        // Only the caller ends; the agent has to learn of it through its connection state.
        caller.end()
        settle()

        val local = caller.media.state.value!!
        assertEquals(MediaTrackState.ENDED, local.audioDesc.state)
        assertEquals(MediaTrackState.ENDED, local.videoDesc.state)
        // Both capturers return to their null source instances once capture stops.
        assertEquals(NullVideoSource.INSTANCE, caller.camera.state.value)
        assertEquals(NullAudioSource.INSTANCE, caller.mic.captureState().value)
        assertEquals(PeerCallInfo.ConnectionState.DISCONNECTED, agent.info.connectionState)
    }

    @Test
    fun microphoneStateFollowsTheRecordingOfTheAudioDevice() {
        WebRtcHub.getPeerConnectionFactory()
        val mic = AudioCapturer.create(app)
        // The listener is called directly here, in place of the audio device.
        val recording = AudioDeviceManager.AudioRecordStateListener()
        drain()

        val source = mic.startCapture(MediaConstraints())
        // A source is returned at once, but the state stays MutedAudio until recording starts.
        assertTrue(mic.captureState().value is MutedAudio)
        recording.onWebRtcAudioRecordStart()
        drain()
        // Starting recording moves the state to CallDisconnectEvent.
        assertTrue(mic.captureState().value is CallDisconnectEvent)
        // A second start while capturing returns the same source rather than a new one.
        assertEquals(source, mic.startCapture(MediaConstraints()))
        AudioDeviceManager.AudioRecordErrorListener().onWebRtcAudioRecordError("device lost")
        drain()
        assertTrue(mic.captureState().value is EndedAudio)
        // After a recording error the state is EndedAudio, and any further start returns null.
        assertNull(mic.startCapture(MediaConstraints()))
        // Recording is stopped and capture released so that no work is left on the executor.
        recording.onWebRtcAudioRecordStop()
        mic.stopCapture()
        drain()
    }
}

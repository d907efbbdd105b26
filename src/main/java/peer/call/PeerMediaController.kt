/*
 * Owns the local microphone and camera tracks for peer calls and publishes their combined state as
 * a StreamState flow. addLocalTracks creates the tracks on demand under one shared stream id and
 * adds them to a peer connection. Two coroutines started at construction map camera and microphone
 * state into the mutable track descriptors. Each change calls notifyState, which publishes nothing
 * until a stream id exists. Most public operations post their work to the shared WebRtcHub
 * executor, while addLocalTracks, closePeerConnection and setLocalRenderer run on the caller's
 * thread; closeMedia ends both tracks, publishes that, and cancels the collectors.
 */
package peer.call

import app.audio2.AudioCapturer
import app.audio2.toAudioState
import app.call.WebRtcHub
import app.callstate.PeerCallUtils
import camera.state.CameraController
import camera.state.CameraFirstFrameState
import camera.state.CameraSettings
import camera.state.VideoResolutions
import camera.state.toTrackState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.SabhaSurfaceViewRender
import solsaRen.signaling.SignalingParameters
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver.RtpTransceiverDirection
import org.webrtc.RtpTransceiver.RtpTransceiverInit
import org.webrtc.VideoTrack
import java.util.UUID

class PeerMediaController(
    private val cameraController: CameraController,
    private val microphoneController: AudioCapturer,
    private val localUserId: String,
    config: PeerConnectionManagerConfig
) : PeerConnectionManagerBase(config) {

    private val executor = WebRtcHub.executor

    private val audioConstraints = MediaConstraints()

    /**
     * The local video track draws into this proxy and local renderers read from it, so a renderer
     * attached before the track exists still uses the same sink.
     */
    private val videoSink = VideoSinkProxy()

    /**
     * The id stays null until a track is created and is cleared on close; notifyState publishes
     * copies, so earlier snapshots keep their values when this object changes later.
     */
    private val audioDesc: MediaTrackInfo = MediaTrackInfo(
        null,
        MediaTrackKind.AUDIO,
        MediaTrackSourceType.MIC,
        MediaTrackState.ENDED
    )

    private val videoDesc: MediaTrackInfo = MediaTrackInfo(
        null,
        MediaTrackKind.VIDEO,
        MediaTrackSourceType.CAMERA,
        MediaTrackState.ENDED
    )

    /**
     * Used by beginCameraCapture; it starts at VGA and setVideoResolution replaces it.
     */
    private var cameraSettings: CameraSettings = VideoResolutions.getVga()

    private val factory = WebRtcHub.getPeerConnectionFactory()

    /**
     * Holds the two collector jobs started in init; closeStreams cancels them.
     */
    private val jobs = arrayListOf<Job>()

    /**
     * Listeners are only added, never removed; setMediaId and upgradeToAudioCall visit each one.
     */
    private val clients = arrayListOf<PeerConnectionEvents>()

    /**
     * The user's camera mute flag, flipped by toggleVideo and combined with the camera state in
     * startAudioStateCollector.
     */
    private val cameraMuted = MutableStateFlow(false)

    private var audioTrack: AudioTrack? = null
    private var videoTrack: VideoTrack? = null
    /**
     * Set once by getStreamId and then kept for the controller's lifetime; while it is null, state
     * updates are not published.
     */
    private var streamId: String? = null
    private var audioEnabled = true

    private val localState = MutableStateFlow<StreamState?>(null)
    private val stateFlow = localState.asStateFlow()

    /**
     * Collectors run from construction, but their updates publish nothing until addLocalTracks has
     * created the stream id.
     */
    init {
        jobs.add(startAudioStateCollector())
        jobs.add(startMediaEventCollector())
    }

    override fun setEventListener(client: PeerConnectionEvents) {
        clients.add(client)
    }

    override fun toggleAudio() {
        executor.execute {
            LOG.info("toggleAudio")

            // The toggle is ignored unless the microphone is capturing and an audio track exists.
            if (!microphoneController.isCapturing()) {
                return@execute
            }

            val raw = audioTrack ?: return@execute
            audioEnabled = !audioEnabled
            raw.setEnabled(audioEnabled)
            // Worked example: starting from true, the first toggle disables the track and sets
            // MUTED, and the second re-enables it and sets LIVE.
            audioDesc.state = if (audioEnabled) MediaTrackState.LIVE else MediaTrackState.MUTED

            notifyState()
        }
    }

    override fun toggleVideo() {
        executor.execute {
            // The toggle applies only once the camera has delivered a first frame and a video
            // track exists. The resulting state is published by the camera collector reacting to
            // cameraMuted, not here.
            if (cameraController.state.value is CameraFirstFrameState) {
                videoTrack?.let {
                    val isMuted = !cameraMuted.value
                    cameraMuted.value = isMuted
                    LOG.info("toggleVideo camera muted: $isMuted")
                    it.setEnabled(!isMuted)
                }
            }
        }
    }

    override fun setMediaId(remoteEndpointId: String?) {
        executor.execute {
            updateAllTransceivers(remoteEndpointId)
        }
    }

    override fun createPeerConnection(
        signalingParameters: SignalingParameters,
        peerConnectionObserver: PeerConnection.Observer,
    ): PeerConnection? {
        // ICE servers come from the signaling parameters, and whatever the factory returns,
        // including null, is passed through.
        val rtcConfig = WebRtcHub.createRtcConfiguration(signalingParameters.iceServers)
        return factory.createPeerConnection(rtcConfig, peerConnectionObserver)
    }

    override fun setVideoResolution(settings: CameraSettings) {
        executor.execute {
            cameraSettings = settings
            // The settings are stored so later beginCameraCapture calls use them, and are also
            // pushed to the camera right away.
            this.cameraController.updateFormat(settings)
        }
    }


    override fun setLocalRenderer(viewRenderer: SabhaSurfaceViewRender) {
        viewRenderer.setVideoSource(videoSink)
    }

    override fun startVideoCapture() {
        executor.execute { beginCameraCapture() }
    }

    override fun addLocalTracks(peerConnection: PeerConnection, initiate: Boolean) {
        // Existing tracks are reused; otherwise new ones are created, and either may be null when
        // no camera or microphone source is available.
        val video = videoTrack ?: createVideoTrack()
        val audio = audioTrack ?: createAudioTrack(audioConstraints)
        // The stream id is created here at the latest, so the notifyState call below publishes the
        // first snapshot.
        val streamId = getStreamId()

        if (video != null) {
            peerConnection.addTrack(video, listOf(streamId))
            if (startWithVideo) {
                beginCameraCapture()
            }
        }

        if (audio != null) {
            peerConnection.addTrack(audio, listOf(streamId))
        }

        // For example, with no camera, no microphone source and initiate set, a receive-only audio
        // transceiver is added so that audio can still be negotiated.
        if (audio == null && video == null && initiate) {
            LOG.warn("This device has no media and needs to initiate, add receive only audio transceiver")
            peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO,
                RtpTransceiverInit(RtpTransceiverDirection.RECV_ONLY, listOf(streamId)))
        }

        notifyState()
    }

    override fun closeMedia() {
        // Unlike the other operations this uses submit, and the returned future is not kept.
        executor.submit {
            closeStreams()
        }
    }

    override fun closePeerConnection(peerConnection: PeerConnection) {
        // Every sender's track is removed before the connection is disposed.
        for (sender in peerConnection.senders) {
            peerConnection.removeTrack(sender)
        }
        peerConnection.dispose()
    }

    override fun startAudioCapture() {
        executor.execute {
            upgradeToAudioCall()
        }
    }

    override fun getState(): StateFlow<StreamState?> = stateFlow

    private fun upgradeToAudioCall() {
        LOG.info("upgradeToAudioCall")
        // The microphone already capturing means audio is in use, so nothing changes.
        if (microphoneController.isCapturing()) {
            LOG.warn("Already capturing microphone")
            return
        }

        // Nothing happens until a stream exists, which requires addLocalTracks to have run.
        if (streamId != null) {
            // The new track is handed to every client through onRemoteTrack; if the microphone
            // gives no source, nothing is created or notified.
            createAudioTrack(audioConstraints)?.let {
                for (client in clients) {
                    client.onRemoteTrack(it)
                }

                LOG.info("Notify media state update after upgrading to audio call.")
                notifyState()
            }
        }
    }

    private fun updateAllTransceivers(remoteEndpointId: String?) {
        for (client in clients) {
            updateTransceiver(remoteEndpointId, client)
        }
    }

    // The direction depends on whether the client's call matches the remote endpoint
    // and whether the client's user is the local user.
    private fun updateTransceiver(remoteEndpointId: String?, client: PeerConnectionEvents) {
        // Cases, when both ids are present: client endpoint matches and user is local gives
        // SEND_RECV; match with another user gives RECV_ONLY; no match with the local user gives
        // SEND_ONLY; no match with another user gives INACTIVE. Clients with no remote user are
        // left unchanged.
        client.callInfo.remoteUser?.let { userId ->
            if (remoteEndpointId == null) {
                return
            }

            if (PeerCallUtils.getRemoteEndpointId(client.callInfo) == remoteEndpointId) {
                if (userId == localUserId) {
                    client.setTransceiverDirection(RtpTransceiverDirection.SEND_RECV)
                } else {
                    client.setTransceiverDirection(RtpTransceiverDirection.RECV_ONLY)
                }
            } else if (userId == localUserId) {
                client.setTransceiverDirection(RtpTransceiverDirection.SEND_ONLY)
            } else {
                client.setTransceiverDirection(RtpTransceiverDirection.INACTIVE)
            }
        }
    }


    private fun beginCameraCapture() {
        LOG.info("Begin capturing the camera.")
        // videoDesc.id is set only in createVideoTrack and cleared in closeStreams, so capture
        // needs addLocalTracks first and is refused after close.
        if (videoDesc.id == null) {
            LOG.warn("There is no video track, cannot begin camera capture.")
            return
        }

        if (!videoAllowed) {
            LOG.warn("Video is not allowed for this call.")
            return
        }

        cameraController.startCapture(cameraSettings)
    }

    private fun disposeLocalTracks() {
        try {
            audioTrack?.dispose()
            videoTrack?.dispose()
            audioTrack = null
            videoTrack = null
        } catch (e: Exception) {
            // Disposal errors are logged, not rethrown.
            LOG.error("Exception while disposing local tracks: ${e.message}")
        }
    }

    private fun closeStreams() {
        LOG.info("closeStreamsInternal")
        disposeLocalTracks()
        // ENDED is published while the track ids are still set, the ids are cleared afterwards,
        // and then the collectors are cancelled so later device events cannot overwrite ENDED.
        audioDesc.state = MediaTrackState.ENDED
        videoDesc.state = MediaTrackState.ENDED
        notifyState()
        audioDesc.id = null
        videoDesc.id = null

        for (job in jobs) {
            job.cancel()
        }
    }

    /**
     * combine emits when either the camera state or the mute flag changes, and
     * distinctUntilChanged keeps an unchanged track state from publishing again.
     */
    private fun startAudioStateCollector() = WebRtcHub.scope.launch {
        // A camera delivering frames counts as muted while the user has muted it.
        cameraController.state.combine(cameraMuted) { c, muted ->
            if (c is CameraFirstFrameState && muted) {
                MediaTrackState.MUTED
            } else {
                c.toTrackState()
            }
        }
            .distinctUntilChanged()
            .collect {
                videoDesc.state = it
                notifyState()
            }
    }

    private fun startMediaEventCollector() = WebRtcHub.scope.launch {
        microphoneController.captureState()
            .collect {
                // Each microphone capture state is mapped to the audio track state and published.
                audioDesc.state = it.toAudioState()
                notifyState()
            }
    }

    private fun createAudioTrack(constraints: MediaConstraints): AudioTrack? {
        val id = UUID.randomUUID().toString()
        LOG.debug("createAudioTrack $id")
        // Starting capture supplies the track source; the track is enabled, but its descriptor
        // starts as MUTED until a later state replaces it.
        val source = microphoneController.startCapture(constraints)
        return if (source != null) {
            audioTrack = factory.createAudioTrack(id, source)
            audioDesc.id = audioTrack!!.id()
            audioTrack!!.setEnabled(true)
            audioDesc.state = MediaTrackState.MUTED
            audioTrack
        } else {
            null
        }
    }

    private fun createVideoTrack(): VideoTrack? {
        // Without a camera no track is created and the descriptor keeps its previous id and state.
        if (!cameraController.isCameraAvailable) {
            return null
        }

        val id = UUID.randomUUID().toString()
        LOG.debug("createVideoTrack $id")
        videoTrack = factory.createVideoTrack(id, cameraController.videoSource)
        videoTrack!!.setEnabled(true)
        // The camera's frames reach both the peer connection and the local sink proxy.
        videoTrack!!.addSink(videoSink)
        videoDesc.id = videoTrack!!.id()
        videoDesc.state = MediaTrackState.MUTED
        return videoTrack
    }

    private fun getStreamId(): String {
        if (streamId == null) {
            streamId = UUID.randomUUID().toString()
        }

        return streamId!!
    }

    private fun notifyState() {
        streamId?.let {
            // MutableStateFlow skips values equal to the current one, and StreamState equality
            // compares only ids and states, so an unchanged snapshot is not emitted again.
            localState.value = StreamState(it, audioDesc.copy(), videoDesc.copy())
        }
    }
}

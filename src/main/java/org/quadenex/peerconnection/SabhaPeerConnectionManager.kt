/*
 * Owns the local microphone and camera tracks for calls and attaches them to the peer connections
 * it creates from the shared WebRTC factory. Track work, state-flow collection and the public
 * toggles are posted to the executor taken from WebRtcManager. addLocalMediaTracks has to run
 * first: it creates the tracks and the shared stream id, and it stores the audio constraints that
 * upgradeToAudioCall needs later. Track creation, toggles and the controllers' state flows change
 * the two track descriptions in place. Once a stream id exists, each change is published through
 * tracksFlow, and closeStreams disposes the tracks and stops the collectors.
 */
package org.quadenex.peerconnection

import java.util.UUID
import java.util.concurrent.ScheduledExecutorService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.quaritor.sabhalib.webrtc.WebRtcManager
import net.quaritor.sabhalib.webrtc.hardware.camera.CameraController
import net.quaritor.sabhalib.webrtc.hardware.camera.asTrackState
import net.quaritor.sabhalib.webrtc.hardware.microphone.MicrophoneController
import net.quaritor.sabhalib.webrtc.hardware.microphone.asTrackState

import org.quadenex.signaling.SignalingParameters
import org.webrtc.AudioTrack
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpTransceiver
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

internal class SabhaPeerConnectionManager(
    private val cameraController: CameraController,
    private val microphoneController: MicrophoneController,
    config: PeerConnectionManagerConfig
) : BasePeerConnectionManager(config) {

    private val executor: ScheduledExecutorService = WebRtcManager.executor

    /**
     * Passes local video frames on to whatever renderer setLocalVideoSinkTarget assigns; it is
     * added as a sink when the video track is created.
     */
    private val localProxyVideoSink = ProxyVideoSink()

    private val audioDescription = SabhaMediaTrackDescription(
        null, SabhaMediaTrackKind.AUDIO,
        SabhaMediaTrackSourceType.MIC, SabhaMediaTrackState.ENDED
    )
    /**
     * A null id means no video track exists, and beginCameraCaptureInternal refuses to start
     * capture in that case.
     */
    private val videoDescription = SabhaMediaTrackDescription(
        null, SabhaMediaTrackKind.VIDEO,
        SabhaMediaTrackSourceType.CAMERA, SabhaMediaTrackState.ENDED
    )

    private val peerConnectionFactory: PeerConnectionFactory = WebRtcManager.getPeerConnectionFactory()

    private var audioConstraints: MediaConstraints? = null

    private var localAudioTrack: AudioTrack? = null
    private var localMediaStreamId: String? = null
    private var localVideoTrack: VideoTrack? = null

    /**
     * Clients that are told through onTrackAdded when upgradeToAudioCall adds a microphone track
     * after negotiation.
     */
    private val peerConnectionClientList: MutableList<PeerConnectionClient> = ArrayList()

    // Toggle between enable aspects
    private var cameraUnMuted = true
    /**
     * Holds the last toggled state, flipped by toggleAudio and toggleVideo; because it starts at
     * true, the first toggle disables the track.
     */
    private var microphoneUnMuted = true

    /**
     * Stays null until the first notifyMediaStateUpdate after a stream id has been created.
     */
    private val _tracksFlow = MutableStateFlow<TrackDescriptions?>(null)
    private val tracksFlow = _tracksFlow.asStateFlow()

    /**
     * Collectors launched here run on the same executor as the posted track work;
     * closeStreamsInternal cancels this scope, so the state subscriptions do not resume
     * afterwards.
     */
    private val scope = CoroutineScope(executor.asCoroutineDispatcher())

    init {
        // Queued rather than called directly, so factory setup runs on the executor.
        executor.execute(::createPeerConnectionFactoryInternal)
        subscribeForCameraStateEvents()
        subscribeForMicrophoneStateEvents()
    }

    private fun beginCameraCaptureInternal() {
        LOGGER.debug("Begin capturing the camera.")
        // The id stays null when createVideoTrack produced no track, for example when there is no
        // camera.
        if (videoDescription.id == null) {
            LOGGER.warn("There is no video track, cannot begin camera capture.")
            return
        }
        if (!isVideoAllowed) {
            LOGGER.warn("Video is not allowed for this call.")
            return
        }
        cameraController.beginCapture()
    }

    /**
     * Dispose failures are logged and swallowed so that closing continues; if dispose throws, the
     * fields keep their old values.
     */
    private fun closeLocalTracks() {
        try {
            localAudioTrack?.dispose()
            localVideoTrack?.dispose()
            localAudioTrack = null
            localVideoTrack = null
        } catch (e: Exception) {
            LOGGER.error("Exception while disposing local tracks: ${e.message}")
        }
    }

    private fun closeStreamsInternal() {
        LOGGER.debug("closeStreamsInternal")
        closeLocalTracks()
        audioDescription.state = SabhaMediaTrackState.ENDED
        videoDescription.state = SabhaMediaTrackState.ENDED
        // Published before the ids are cleared, so the last emission still names the ended tracks.
        notifyMediaStateUpdate()
        audioDescription.id = null
        videoDescription.id = null
        // Stops the camera and microphone state collectors.
        scope.cancel()
    }

    private fun createAudioTrack(constraints: MediaConstraints): AudioTrack? {
        val id = UUID.randomUUID().toString()
        LOGGER.debug("createAudioTrack $id")
        // Returns null and leaves audioDescription unchanged when the microphone gives no source.
        return microphoneController.beginCapture(constraints)?.let {
            val track = peerConnectionFactory.createAudioTrack(id, it)
            localAudioTrack = track
            audioDescription.id = track.id()
            track.setEnabled(true)
            audioDescription.state = SabhaMediaTrackState.LIVE
            track
        }
    }

    private fun createVideoTrack(): VideoTrack? {
        if (!cameraController.hasCamera) return null
        val id = UUID.randomUUID().toString()
        LOGGER.debug("createVideoTrack $id")
        val videoSource = cameraController.videoSource
        localVideoTrack = peerConnectionFactory.createVideoTrack(id, videoSource)
        localVideoTrack?.setEnabled(true)
        localVideoTrack?.addSink(localProxyVideoSink)
        videoDescription.id = localVideoTrack?.id()
        // Stays MUTED until capture begins; after that the camera state flow overwrites the state.
        videoDescription.state = SabhaMediaTrackState.MUTED
        return localVideoTrack
    }

    private fun getOrCreateLocalStreamId(): String =
        localMediaStreamId ?: UUID.randomUUID().toString().apply {
            localMediaStreamId = this
        }

    internal fun notifyMediaStateUpdate() {
        // Nothing is published before addLocalMediaTracks creates the stream id. StateFlow drops a
        // value equal to the current one, so an update that leaves the ids and states unchanged
        // emits nothing.
        localMediaStreamId?.let { streamId ->
            _tracksFlow.value = TrackDescriptions(
                id = streamId,
                audioDesc = audioDescription.copy(),
                videoDesc = videoDescription.copy()
            )
        }
    }

    private fun subscribeForCameraStateEvents() {
        scope.launch {
            cameraController.cameraStateFlow.collect { state ->
                videoDescription.state = state.asTrackState()
                notifyMediaStateUpdate()
            }
        }
    }

    private fun subscribeForMicrophoneStateEvents() {
        scope.launch {
            microphoneController.microphoneStateFlow.collect { state ->
                audioDescription.state = state.asTrackState()
                notifyMediaStateUpdate()
            }
        }
    }

    override fun addLocalMediaTracks(audioConstraints: MediaConstraints, peerConnection: PeerConnection) {
        this.audioConstraints = audioConstraints
        // Tracks that already exist are reused, so a second peer connection shares the same track
        // objects.
        val videoTrack = localVideoTrack ?: createVideoTrack()
        val audioTrack = localAudioTrack ?: createAudioTrack(audioConstraints)
        val localStreamId: String = getOrCreateLocalStreamId()
        videoTrack?.let { track ->
            peerConnection.addTrack(track, listOf(localStreamId))
            if (startWithVideo) {
                beginCameraCaptureInternal()
            }
        }
        // The audio transceiver is added even when there is no microphone track, so its sender
        // exists for negotiation; in that case the description is set to MUTED.
        val transceiverInit = RtpTransceiver.RtpTransceiverInit(
            RtpTransceiver.RtpTransceiverDirection.SEND_RECV,
            listOf(localStreamId)
        )
        val transceiver = peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, transceiverInit)
        if (audioTrack == null) {
            audioDescription.state = SabhaMediaTrackState.MUTED
        } else {
            // Passing false leaves ownership of the track with this manager, which disposes it in
            // closeLocalTracks.
            transceiver.sender.setTrack(audioTrack, false)
        }
        notifyMediaStateUpdate()
    }

    override fun addPeerConnectionClient(client: PeerConnectionClient) {
        peerConnectionClientList.add(client)
    }

    override fun beginCameraCapture() = executor.execute(::beginCameraCaptureInternal)

    override fun closePeerConnection(peerConnection: PeerConnection) {
        // Each sender is detached from the connection before the connection is disposed.
        peerConnection.senders.forEach {
            peerConnection.removeTrack(it)
        }
        peerConnection.dispose()
    }

    override fun closeStreams() {
        executor.submit(::closeStreamsInternal)
    }

    override fun createPeerConnection(
        signalingParameters: SignalingParameters,
        peerConnectionObserver: PeerConnection.Observer
    ): PeerConnection? {
        val iceServers = signalingParameters.iceServers
        val config = WebRtcManager.createRtcConfig(iceServers)
        return peerConnectionFactory.createPeerConnection(config, peerConnectionObserver)
    }

    override fun getPeerConnectionParameters() = this.peerConnectionParameters

    override fun getPreferredVideoCodec() = preferredVideoCodec

    override fun getTracksFlow(): StateFlow<TrackDescriptions?> = tracksFlow

    /**
     * Returns false when no parameters are set.
     */
    override fun isDataChannelEnabled() = peerConnectionParameters?.let { it.dataChannelParameters != null } ?: false

    override fun setLocalVideoSinkTarget(viewRenderer: SurfaceViewRenderer) {
        localProxyVideoSink.setTarget(viewRenderer)
    }

    override fun startWithVideo() = this.startWithVideo

    override fun toggleAudio() {
        LOGGER.debug("toggleAudio")
        executor.execute {
            // Toggles are ignored while the microphone is not capturing. Starting from true, the
            // first accepted toggle disables the track and publishes MUTED, and the second
            // re-enables it and publishes LIVE.
            if (!microphoneController.isCapturing()) return@execute
            localAudioTrack?.let {
                microphoneUnMuted = !microphoneUnMuted
                it.setEnabled(microphoneUnMuted)
                audioDescription.state =
                    if (microphoneUnMuted)
                        SabhaMediaTrackState.LIVE else SabhaMediaTrackState.MUTED
                notifyMediaStateUpdate()
            }
        }
    }

    override fun toggleVideo() {
        executor.execute {
            if (!cameraController.isCapturing) return@execute
            localVideoTrack?.let {
                cameraUnMuted = !cameraUnMuted
                LOGGER.debug("toggleVideo camera un-muted: $cameraUnMuted")
                it.setEnabled(cameraUnMuted)
                videoDescription.state =
                    if (cameraUnMuted)
                        SabhaMediaTrackState.LIVE
                    else SabhaMediaTrackState.MUTED
                notifyMediaStateUpdate()
            }
        }
    }

    override fun upgradeToAudioCall() {
        executor.execute {
            LOGGER.debug("upgradeToAudioCall")
            if (microphoneController.isCapturing()) {
                LOGGER.warn("Already capturing microphone")
                return@execute
            }
            // Does nothing unless addLocalMediaTracks has stored audio constraints and a stream
            // id; if the track cannot be created, nothing is reported.
            audioConstraints?.let { constraints ->
                localMediaStreamId?.let {
                    createAudioTrack(constraints)?.let { track ->
                        peerConnectionClientList.forEach { it.onTrackAdded(track) }
                        LOGGER.debug("Notify media state update after upgrading to audio call.")
                        notifyMediaStateUpdate()
                    }
                }
            }
        }
    }
}

package app.audio2

import android.content.Context
import android.content.pm.PackageManager
import app.call.AudioDeviceManager
import app.call.CallStateActive
import app.call.CallStateIdle
import app.call.CallStateRecording
import app.call.ClassNameHelper
import app.call.WebRtcHub
import app.util2.PermissionChecker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.webrtc.AudioSource
import org.webrtc.MediaConstraints

class AudioCapturerImpl(private val context: Context) : AudioCapturer {

    private val logger: Logger = LoggerFactory.getLogger(AudioCapturerImpl::class.java)

    /**
     * Capture begins idle; NullAudioSource is the only state from which a new source is created.
     */
    private val mutableState = MutableStateFlow<AudioCallEvent>(NullAudioSource.INSTANCE)
    private val state = mutableState.asStateFlow()

    init {
        // Starts collecting call events on creation, so transitions apply before any capture
        // starts.
        startEventSubscription()
    }

    override fun captureState(): StateFlow<AudioCallEvent> = state

    /**
     * The system feature is queried at most once per instance.
     */
    private val microphoneAvailable = lazy { hasSystemMicrophone() }

    override fun hasMicrophone(): Boolean = microphoneAvailable.value

    /**
     * True only in the CallDisconnectEvent state, the one that maps to LIVE.
     */
    override fun isCapturing(): Boolean = captureState().value.isLive()

    override fun startCapture(audioConstraints: MediaConstraints): AudioSource? {
        logger.info("beginCapture")

        // Checked before reading the state, so a missing microphone or permission always yields
        // null.
        if (hasMicrophone().not() || hasPermission().not()) {
            logger.warn("Unable to capture, supported: ${hasMicrophone()} granted: ${hasPermission()}")
            return null
        }

        // A new capture only starts from the idle state; a live capture hands back its existing source.
        val current = captureState().value
        return when (current) {
            is NullAudioSource -> beginCaptureInternal(audioConstraints)
            is EndedAudio -> null
            is MutedAudio -> null
            is CallDisconnectEvent -> current.audioSource
        }
    }

    /**
     * Disposes the current audio source, if any, on the WebRTC executor and returns to the idle state.
     */
    override fun stopCapture() {
        // Runs asynchronously, so the state may not yet be idle when this returns.
        WebRtcHub.executor.execute {
            stopCaptureInternal()
        }
    }

    private fun stopCaptureInternal() {
        val current = captureState().value
        // Only states that carry a source dispose it; the state returns to idle either way.
        if (current is AudioSourceProvider) {
            current.apply {
                audioSource.dispose()
            }
        }
        mutableState.value = NullAudioSource.INSTANCE
    }

    private fun beginCaptureInternal(constraints: MediaConstraints): AudioSource {
        logger.debug("beginCaptureInternal")
        val newSource = WebRtcHub.createAudioSource(constraints)
        // A new source always starts in MutedAudio and waits for a call event to change.
        mutableState.value = MutedAudio(newSource)
        return newSource
    }

    private fun hasSystemMicrophone(): Boolean {
        val packageManager = context.packageManager
        return packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    }

    private fun hasPermission(): Boolean {
        return PermissionChecker.hasMicrophonePermission(context)
    }

    /**
     * MutedAudio and CallDisconnectEvent move to EndedAudio with the same source; other states
     * ignore the event, so repeated idle events do nothing.
     */
    private fun applyRecordingError(state: AudioCallEvent) {
        when (state) {
            is MutedAudio, is CallDisconnectEvent -> mutableState.value = EndedAudio((state as AudioSourceProvider).audioSource)
            else -> {}
        }
    }

    /**
     * Only MutedAudio reacts, moving to CallDisconnectEvent with the same source.
     */
    private fun applyRecordingStarted(state: AudioCallEvent) {
        when (state) {
            is MutedAudio -> mutableState.value = CallDisconnectEvent(state.audioSource)
            else -> {}
        }
    }

    /**
     * Only CallDisconnectEvent reacts, returning to MutedAudio with the same source.
     */
    private fun applyRecordingStopped(state: AudioCallEvent) {
        when (state) {
            is CallDisconnectEvent -> mutableState.value = MutedAudio(state.audioSource)
            else -> {}
        }
    }

    private fun startEventSubscription() {
        // Collection lives as long as this scope; stopCapture does not cancel it.
        val scope = WebRtcHub.scope
        scope.launch {
            AudioDeviceManager.recordingState.collect { event ->
                // 1) read current state before transition
                val current = captureState().value

                // 2) apply new state based on call events
                when (event) {
                    is CallStateActive -> applyRecordingStopped(current)
                    is CallStateRecording -> applyRecordingStarted(current)
                    is CallStateIdle -> applyRecordingError(current)
                }

                // 3) log transition
                logger.debug("subscribeAudioRecordEvents ${current.describeState()}->${captureState().value.describeState()} event: ${ClassNameHelper.simpleNameOf(event)}")
            }
        }
    }
}

/*
 * Tracks the microphone as a small state machine published through a StateFlow. beginCapture
 * creates an audio source and moves to MicrophoneOpening, but only events from the audio device
 * module's recording-state flow advance it to MicrophoneCapturing or MicrophoneCaptureError. Those
 * events are collected on the WebRtcManager executor scope from construction onward. stopCapture
 * disposes whatever source is held and resets to MicrophoneNotStarted, and a recording-stopped
 * event does the same while capturing.
 */
package net.quaritor.sabhalib.webrtc.hardware.microphone

import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.quaritor.sabhalib.webrtc.AudioRecordingError
import net.quaritor.sabhalib.webrtc.AudioRecordingStarted
import net.quaritor.sabhalib.webrtc.AudioRecordingStopped
import net.quaritor.sabhalib.webrtc.SabhaAudioDeviceModule
import net.quaritor.sabhalib.webrtc.WebRtcManager
import net.quaritor.sabhalib.webrtc.asString
import org.slf4j.LoggerFactory
import org.webrtc.AudioSource
import org.webrtc.MediaConstraints

/**
 * Audio recording
 */
internal class MicrophoneControllerImpl(
    private val context: Context,
): MicrophoneController {

    private val logger = LoggerFactory.getLogger(MicrophoneControllerImpl::class.java)

    /**
     * State for active microphone (i.e. binding), or error
     */
    private val _microphoneStateFlow = MutableStateFlow<MicrophoneState>(MicrophoneNotStarted)

    /**
     * Microphone state
     */
    override val microphoneStateFlow: StateFlow<MicrophoneState> =
        _microphoneStateFlow.asStateFlow()

    /**
     * Device has microphone hardware
     */
    override val hasMicrophone: Boolean by lazy {
        // Computed on first read and then cached for the life of the controller.
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    }

    init {
        // Collection starts at construction, so a source created by the first beginCapture can
        // move out of Opening when recording events arrive.
        subscribeAudioRecordEvents()
    }

    /**
     * Capture audio
     *
     * @param audioConstraints audio constraints from MediaStream constraints
     * @return the audio source if successfully started, null if it cannot be obtained
     */
    override fun beginCapture(audioConstraints: MediaConstraints): AudioSource? {
        logger.debug("beginCapture")

        // Permission is checked on every call because it can change at runtime; if either check
        // fails the caller gets null and a warning.
        if (hasMicrophone && isMicrophoneGranted()) {
            // Only NotStarted creates a new source. Repeat calls while Capturing share the
            // existing source. Opening and Error return null until recording is confirmed or
            // stopCapture resets the state.
            return when (val state = microphoneStateFlow.value) {
                is MicrophoneNotStarted -> {
                    beginCaptureInternal(audioConstraints)
                }
                is MicrophoneCaptureError -> {
                    null
                }
                is MicrophoneOpening -> null
                is MicrophoneCapturing -> state.audioSource
            }
        } else {
            logger.warn("Unable to capture, supported: $hasMicrophone granted: ${isMicrophoneGranted()}")
            return null
        }
    }

    private fun beginCaptureInternal(audioConstraints: MediaConstraints): AudioSource {
        logger.debug("beginCaptureInternal")

        // The state becomes Opening before the source is returned, so a second call made before
        // recording starts returns null instead of creating a second source.
        return WebRtcManager.getPeerConnectionFactory().createAudioSource(audioConstraints).also {
            _microphoneStateFlow.value = MicrophoneOpening(it)
        }
    }

    /**
     * Microphone should be capturing
     *
     * @see microphoneStateFlow
     */
    override fun isCapturing(): Boolean {
        // Opening and Error both count as not capturing.
        return microphoneStateFlow.value.isCapturing()
    }

    /**
     * Release microphone input
     */
    override fun stopCapture() {
        // The work runs later on the executor, so the state can still read Capturing right after
        // this call returns.
        WebRtcManager.executor.execute {
            logger.debug("stopCapture")

            val value = microphoneStateFlow.value
            // Every Capturable state holds a source, the error state included, so a failed source
            // is disposed here too.
            if (value is MicrophoneCapturable) {
                value.audioSource.dispose()
            }
            _microphoneStateFlow.value = MicrophoneNotStarted
        }
    }

    /**
     * @return application has permission to capture audio
     */
    private fun isMicrophoneGranted(): Boolean {
        return context.checkSelfPermission(
            android.Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun subscribeAudioRecordEvents() {
        val executorScope = WebRtcManager.executorScope

        /**
         * Subscribe to the audio recording state changes
         */
        executorScope.launch {
            SabhaAudioDeviceModule.audioRecordStateFlow.collect {
                // The snapshot taken before the transition drives both the decision and the log
                // line.
                val beforeMicrophoneValue = microphoneStateFlow.value

                when (it) {
                    is AudioRecordingError -> {
                        // An error in NotStarted or in Error changes nothing. The failed state
                        // keeps its source so that stopCapture can dispose it.
                        when (val value = beforeMicrophoneValue) {
                            is MicrophoneOpening -> {
                                _microphoneStateFlow.value =
                                    MicrophoneCaptureError(
                                        value.audioSource
                                    )
                            }
                            is MicrophoneCapturing -> {
                                _microphoneStateFlow.value =
                                    MicrophoneCaptureError(
                                        value.audioSource
                                    )
                            }
                            is MicrophoneNotStarted -> {}
                            is MicrophoneCaptureError -> {}
                        }
                    }
                    is AudioRecordingStarted -> {
                        // Started only advances from Opening; a Started event arriving while
                        // already Capturing or in Error is ignored.
                        when (val value = beforeMicrophoneValue) {
                            is MicrophoneOpening -> {
                                _microphoneStateFlow.value =
                                    MicrophoneCapturing(
                                        value.audioSource
                                    )
                            }
                            else -> {
                                // ignore
                            }
                        }
                    }
                    is AudioRecordingStopped -> {
                        when (beforeMicrophoneValue) {
                            is MicrophoneCapturing -> {
                                // The source is disposed before the reset because
                                // MicrophoneNotStarted keeps no reference through which it could
                                // be disposed later.
                                beforeMicrophoneValue.audioSource.dispose()
                                _microphoneStateFlow.value = MicrophoneNotStarted
                            }
                            else -> {
                                // ignore
                            }
                        }
                    }
                }

                val afterMicrophoneValue = microphoneStateFlow.value

                // Logs the transition, for example "MicrophoneOpening->MicrophoneCapturing",
                // together with the event name.
                logger.debug("subscribeAudioRecordEvents ${beforeMicrophoneValue.asString()}->${
                    afterMicrophoneValue.asString()
                } event: ${it.asString()}")
            }
        }
    }
}

/*
 * Wraps a WebRTC JavaAudioDeviceModule so that its recording error and state callbacks become
 * values of one shared state flow. Each callback hands its work to WebRtcManager's executor scope,
 * which logs the event and then sets the flow to started, stopped or an error with the message.
 * The flow lives in the companion object, so all instances write the same state, and collectors
 * can read it without holding an instance.
 */
package net.quaritor.sabhalib.webrtc

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory
import org.webrtc.audio.JavaAudioDeviceModule

class SabhaAudioDeviceModule(context: Context) {
    companion object {
        /**
         * Starts as stopped, and because it belongs to the companion, the latest event from any
         * instance replaces the value.
         */
        private val _audioRecordStateFlow = MutableStateFlow<AudioRecordingState>(AudioRecordingStopped)
        val audioRecordStateFlow = _audioRecordStateFlow.asStateFlow()
    }

    private val logger = LoggerFactory.getLogger(SabhaAudioDeviceModule::class.java)

    private val audioRecordErrorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
        override fun onWebRtcAudioRecordError(errorMessage: String) {
            // The callback returns at once, and the log and flow update run later in the coroutine
            // scope.
            WebRtcManager.executorScope.launch {
                logger.error("onWebRtcAudioRecordError $errorMessage")
                _audioRecordStateFlow.value = AudioRecordingError(errorMessage)
            }
        }

        override fun onWebRtcAudioRecordInitError(errorMessage: String) {
            WebRtcManager.executorScope.launch {
                logger.error("onWebRtcAudioRecordInitError $errorMessage")
                _audioRecordStateFlow.value = AudioRecordingError(errorMessage)
            }
        }

        override fun onWebRtcAudioRecordStartError(
            errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
            errorMessage: String,
        ) {
            WebRtcManager.executorScope.launch {
                // The start error code is only logged, and the flow keeps just the message, so
                // collectors cannot tell a start error from an init or runtime error.
                logger.error("onWebRtcAudioRecordStartError $errorCode $errorMessage")
                _audioRecordStateFlow.value = AudioRecordingError(errorMessage)
            }
        }
    }

    private val audioRecordStateCallback = object : JavaAudioDeviceModule.AudioRecordStateCallback {
        override fun onWebRtcAudioRecordStart() {
            WebRtcManager.executorScope.launch {
                logger.info("onWebRtcAudioRecordStart")
                _audioRecordStateFlow.value = AudioRecordingStarted
            }
        }

        override fun onWebRtcAudioRecordStop() {
            WebRtcManager.executorScope.launch {
                logger.info("onWebRtcAudioRecordStop")
                _audioRecordStateFlow.value = AudioRecordingStopped
            }
        }
    }

    /**
     * Declared after both callback fields because property initializers run in order, and the
     * builder needs them already set.
     */
    val module: JavaAudioDeviceModule = JavaAudioDeviceModule.builder(context)
        .setAudioRecordErrorCallback(audioRecordErrorCallback)
        .setAudioRecordStateCallback(audioRecordStateCallback)
        .createAudioDeviceModule()
}

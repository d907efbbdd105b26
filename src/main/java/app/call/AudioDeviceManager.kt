/*
 * Builds a WebRTC audio device module whose recording callbacks drive one shared call state. The
 * state lives in the companion object, so every instance and every reader of recordingState sees
 * the same flow, which starts at CallStateActive. Each listener callback moves onto the
 * single-threaded WebRtcHub executor before it logs and writes, so writes land in the order they
 * were posted. A recording start sets CallStateRecording, a stop sets CallStateActive again, and
 * any record error sets CallStateIdle.
 */
package app.call

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mu.KLogging
import kotlinx.coroutines.flow.asStateFlow
import org.webrtc.audio.JavaAudioDeviceModule

class AudioDeviceManager(context: Context) {
    companion object : KLogging() {
        private val state = MutableStateFlow<CallState>(CallStateActive.instance)

        val recordingState: StateFlow<CallState> = state.asStateFlow()
    }

    private val errorCallback = AudioRecordErrorListener()
    private val stateCallback = AudioRecordStateListener()

    /**
     * Built once per instance with both listeners attached and the volume logger off;
     * PeerConnectionFactoryProvider passes this module into its factory builder.
     */
    val audioDeviceModule: JavaAudioDeviceModule = JavaAudioDeviceModule.builder(context)
        .setAudioRecordErrorCallback(errorCallback)
        .setAudioRecordStateCallback(stateCallback)
        .setEnableVolumeLogger(false)
        .createAudioDeviceModule()

    /**
     * All three error kinds (init, start and general) end in the same idle state; only the logged
     * text differs.
     */
    class AudioRecordErrorListener : JavaAudioDeviceModule.AudioRecordErrorCallback {
        override fun onWebRtcAudioRecordError(errorMessage: String) {
            WebRtcHub.executor.execute {
                logger.error("onWebRtcAudioRecordError $errorMessage")
                state.value = CallStateIdle.instance
            }
        }

        override fun onWebRtcAudioRecordInitError(errorMessage: String) {
            WebRtcHub.executor.execute {
                logger.error("onWebRtcAudioRecordInitError $errorMessage")
                state.value = CallStateIdle.instance
            }
        }

        override fun onWebRtcAudioRecordStartError(
            errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
            errorMessage: String,
        ) {
            WebRtcHub.executor.execute {
                logger.error("onWebRtcAudioRecordStartError $errorCode $errorMessage")
                state.value = CallStateIdle.instance
            }
        }

    }

    class AudioRecordStateListener : JavaAudioDeviceModule.AudioRecordStateCallback {
        override fun onWebRtcAudioRecordStart() {
            WebRtcHub.executor.execute {
                logger.info("onWebRtcAudioRecordStart")
                state.value = CallStateRecording.instance
            }
        }

        override fun onWebRtcAudioRecordStop() {
            WebRtcHub.executor.execute {
                logger.info("onWebRtcAudioRecordStop")
                state.value = CallStateActive.instance
            }
        }
    }
}

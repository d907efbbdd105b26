package app.audio2

import android.content.Context
import kotlinx.coroutines.flow.StateFlow
import org.webrtc.AudioSource
import org.webrtc.MediaConstraints

/**
 * Microphone capture lifecycle:
 *
 * 1) start capture → initialize microphone source
 * 2) Mute/unmute/end state transitions
 */
interface AudioCapturer {

    /**
     * Reports whether the device has a microphone at all, independent of permission.
     */
    fun hasMicrophone(): Boolean

    fun isCapturing(): Boolean

    /**
     * Emits every capture state change, starting from the idle state.
     */
    fun captureState(): StateFlow<AudioCallEvent>

    /**
     * Returns null when capture cannot start or a source already exists in a non-live state.
     */
    fun startCapture(audioConstraints: MediaConstraints): AudioSource?

    fun stopCapture()

    companion object {
        fun create(context: Context): AudioCapturer {
            return AudioCapturerImpl(
                context,
            )
        }
    }
}

package net.quaritor.sabhalib.webrtc.hardware.microphone

import kotlinx.coroutines.flow.StateFlow
import org.webrtc.AudioSource
import org.webrtc.MediaConstraints

/**
 * Microphone capture for a peer connection: its state, and starting and stopping the capture.
 */
interface MicrophoneController {
    val microphoneStateFlow: StateFlow<MicrophoneState>
    val hasMicrophone: Boolean

    fun beginCapture(audioConstraints: MediaConstraints): AudioSource?

    fun isCapturing(): Boolean

    fun stopCapture()
}

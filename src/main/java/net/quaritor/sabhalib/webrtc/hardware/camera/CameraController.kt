package net.quaritor.sabhalib.webrtc.hardware.camera

import kotlinx.coroutines.flow.StateFlow
import org.webrtc.VideoSource

/**
 * Camera capture for a peer connection: its state, its video source, and starting, stopping and
 * switching the capture.
 */
interface CameraController {
    val cameraStateFlow: StateFlow<CameraState>
    val hasCamera: Boolean
    val isCapturing: Boolean
    val videoSource: VideoSource

    fun canSwitchCamera(): Boolean

    fun beginCapture()

    fun stopCapture()

    fun switchCamera()
}

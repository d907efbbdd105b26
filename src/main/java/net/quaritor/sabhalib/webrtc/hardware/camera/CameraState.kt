package net.quaritor.sabhalib.webrtc.hardware.camera

import org.quadenex.peerconnection.SabhaMediaTrackState
import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

/**
 * Camera capture state: CameraNotStarted, or a CameraCapturable state while a capturer exists.
 */
sealed interface CameraState

/** No capturer exists. */
object CameraNotStarted : CameraState

/**
 * A state that holds the capturer with the source and helper it was started with.
 */
interface CameraCapturable : CameraState {
    val capturer: CameraVideoCapturer
    val videoSource: VideoSource
    val surfaceTextureHelper: SurfaceTextureHelper
}

/**
 * Convert camera state to video track state
 */
public fun CameraState.asTrackState(): SabhaMediaTrackState {
    // CameraOpening delegates to CameraCapturable, so an initialising camera maps to MUTED.
    return when (this) {
        is CameraCapturing -> SabhaMediaTrackState.LIVE
        is CameraCapturable -> SabhaMediaTrackState.MUTED
        is CameraNotStarted -> SabhaMediaTrackState.ENDED
    }
}

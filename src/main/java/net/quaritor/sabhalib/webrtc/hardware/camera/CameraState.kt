package net.quaritor.sabhalib.webrtc.hardware.camera

import org.quadenex.peerconnection.SabhaMediaTrackState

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

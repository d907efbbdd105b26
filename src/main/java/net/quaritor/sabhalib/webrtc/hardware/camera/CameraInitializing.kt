/*
 * Starting capturable state that holds the capturer, video source and surface helper. Every later
 * state delegates to these.
 */
package net.quaritor.sabhalib.webrtc.hardware.camera

import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

internal data class CameraInitializing(
    override val capturer: CameraVideoCapturer,
    override val videoSource: VideoSource,
    override val surfaceTextureHelper: SurfaceTextureHelper
) : CameraCapturable

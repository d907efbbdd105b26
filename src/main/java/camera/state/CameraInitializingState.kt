package camera.state

import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

/** Camera initializing wrapper */
data class CameraInitializingState(
	override val capturer: CameraVideoCapturer,
	val videoSource: VideoSource,
	val surfaceTextureHelper: SurfaceTextureHelper
) : CameraCapturerProvider {

	/**
	 * Replaces the generated data-class string so logs show the shorter name CameraInitializing.
	 */
	override fun toString(): String =
		"CameraInitializing(capturer=$capturer, videoSource=$videoSource, surfaceTextureHelper=$surfaceTextureHelper)"
}

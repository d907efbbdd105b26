/*
 * Holds the capturer, video source and texture helper created when capture starts; each later
 * state delegates to it, so the capturer carries through.
 */
package camera.state

import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

/** Camera initializing wrapper */
data class CameraInitializingState(
	private val cameraCapturer: CameraVideoCapturer,
	val videoSource: VideoSource,
	val surfaceTextureHelper: SurfaceTextureHelper
) : CameraCapturerProvider {

	/**
	 * Only access to the private capturer, used for switching, format changes and disposal.
	 */
	override fun getCapturer(): CameraVideoCapturer = cameraCapturer

	override fun toString(): String =
		"CameraInitializing(capturer=$cameraCapturer, videoSource=$videoSource, surfaceTextureHelper=$surfaceTextureHelper)"
}

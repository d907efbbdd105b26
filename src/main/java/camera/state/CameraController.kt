package camera.state

import android.content.Context
import kotlinx.coroutines.flow.StateFlow
import org.webrtc.VideoSource

/**
 * High-level camera controller abstraction.
 *
 * Provides a facade over the WebRTC camera capturing pipeline, exposing only
 * the operations required by call/session logic.
 */
sealed interface CameraController {

	/** Source of video produced to WebRTC */
	val videoSource: VideoSource

	/** Cumulative camera status */
	val state: StateFlow<CallEvent>

	/** Whether both a front and a back facing camera are available */
	val canSwitchCamera: Boolean

	/** Whether at least one camera is currently available */
	val isCameraAvailable: Boolean

	/**
	 * Switches from front to rear facing camera or viceversa
	 */
	fun switchCamera()

	/**
	 * Updates the capture format without restarting the capture session.
	 */
	fun updateFormat(cameraSettings: CameraSettings)

	/**
	 * Starts video capture using the best front-facing camera available.
	 *
	 * Fallback order:
	 * 1. Front camera
	 * 2. Back camera
	 * 3. Any other available camera
	 */
	fun startCapture(cameraSettings: CameraSettings)

	/**
	 * Stops video capture and releases camera resources.
	 */
	fun stopCapture()

	/** Creates controller instances */
	companion object Factory {
		/**
		 * Creates an instance of [CameraController]
		 *
		 * @param context The [Context] in use at this time.
		 */
		fun create(context: Context) : CameraController =
			CameraControllerImpl(context)
	}
}

package camera.state

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import app.call.WebRtcHub
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import mu.KLogging
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

/** Provides camera interaction facilities */
class CameraControllerImpl(
	private val context: Context

) : CameraController {

	/** For calls */
	companion object : KLogging()

	// Current camera state
	private val stateFlow = MutableStateFlow<CallEvent>(NullVideoSource.INSTANCE)
	override val state = stateFlow.asStateFlow()

	/** The camera enumerator, Camera2 if supported, otherwise Camera1 */
	private val enumerator by lazy {
		createEnumeratorInternal()
	}

	/** Working video source to be exported to the caller. Initialized lazyly */
	override val videoSource: VideoSource by lazy {
		// Created once and reused across restarts, because stopCaptureInternal disposes only the
		// capturer.
		createVideoSource()
	}

	/* Internal working variables */

	private val surfaceTextureHelper by lazy {
		createSurfaceTextureHelper()
	}

	/** Receives the capturer's camera events and updates the state */
	private val eventsHandler: CameraVideoCapturer.CameraEventsHandler = createEventsHandler()

	/**
	 * True only when both a front and a back camera are found. Switching requires the same pair.
	 */
	override val canSwitchCamera: Boolean
		get() = findFrontCamera() != null && findBackCamera() != null

	/** Whether any front, back or other camera is available */
	override val isCameraAvailable: Boolean
		get() = findFrontCamera() != null || findBackCamera() != null || findAnyCamera() != null

	/**
	 * Starts true, is reset to the facing of the camera chosen at each start, and is flipped on
	 * every successful switch.
	 */
	private var switchedToFront = true

	private fun stopCaptureInternal() {
		// If we were capturing, release the capturer
		val capturer = (state.value as? CameraCapturerProvider)?.capturer
		try {
			capturer?.dispose()
		}
		catch (exc: InterruptedException) {
			logger.error("Error stopping capture ${exc}")
		}

		// Return to idle
		this.stateFlow.value = NullVideoSource.INSTANCE
	}

	private fun createSurfaceTextureHelper(): SurfaceTextureHelper {
		return WebRtcHub.createSurfaceTextureHelper();
	}

	/**
	 * Switching only acts once frames are flowing. Requests in any other state are dropped.
	 */
	private fun switchCameraInternal() {
		(state.value as? CameraFirstFrameState)
			?.also { state ->
				switchCameraOn(state)
			}
	}

	private fun switchCameraOn(cameraState: CameraFirstFrameState) {
		val front = findFrontCamera()
		val back = findBackCamera()

		// If either is missing, no point to proceed further
		if (front == null || back == null) {
			// With only one facing there is nothing to toggle, so switchedToFront stays unchanged.
			return
		}

		// Keep track and remember if the new camera is facing forward
		switchedToFront = !switchedToFront

		// Toggle between front and back based on the last facing known to us
		val newCamera = if (switchedToFront) front else back

		// Request the capturer to switch to the other facing mode
		cameraState.capturer.switchCamera(null, newCamera)

		logger.info("switchCameraInternal isFrontFacing $switchedToFront")
	}

	private fun createVideoSource(): VideoSource {
		logger.debug("Creating video source")
		return WebRtcHub.createVideoSource()
	}

	private fun createEventsHandler(): CameraVideoCapturer.CameraEventsHandler {
		// Every callback posts to the WebRtcHub executor, the same one used by stop and switch, so
		// state changes happen one at a time. Events that arrive after stop has set
		// NullVideoSource are ignored.
		return object : CameraVideoCapturer.CameraEventsHandler {
			/**
			 * The camera has been closed.
			 * A new state is exposed to consumers of this API
			 */
			override fun onCameraClosed() {
				(WebRtcHub.executor).execute {
					// A close reported while CameraOpeningState is current is ignored, so the
					// opening state stays.
					logger.info("onCameraClosed")
					(state.value as? CameraCapturerProvider)
						?.takeUnless { it is CameraOpeningState }
						?.also { this@CameraControllerImpl.stateFlow.value = CameraClosedState(it) }
				}
			}

			/**
			 * The camera has been disconnected.
			 * A new state is exposed to consumers of this API
			 */
			override fun onCameraDisconnected() {
				(WebRtcHub.executor).execute {
					logger.info("onCameraDisconnected")
					(state.value as? CameraCapturerProvider)
						?.also { this@CameraControllerImpl.stateFlow.value = CameraDisconnectedState(it) }
				}
			}

			override fun onCameraError(error: String?) {
				(WebRtcHub.executor).execute {
					// Errors, freezes and disconnects all lead to the same
					// CameraDisconnectedState.
					logger.error("OnCameraError $error")
					(state.value as? CameraCapturerProvider)
						?.also { this@CameraControllerImpl.stateFlow.value = CameraDisconnectedState(it) }
				}
			}

			override fun onCameraFreezed(error: String?) {
				(WebRtcHub.executor).execute {
					logger.error("onCameraFreezed $error")
					(state.value as? CameraCapturerProvider)
						?.also { this@CameraControllerImpl.stateFlow.value = CameraDisconnectedState(it) }
				}
			}

			/**
			 * The camera is opening up
			 * A new state is exposed to consumers of this API
			 */
			override fun onCameraOpening(cameraId: String?) {
				(WebRtcHub.executor).execute {
					logger.info("onCameraOpening $cameraId")
					// Remember the last state to create a new one that has the same info
					(state.value as? CameraCapturerProvider)
						?.also { this@CameraControllerImpl.stateFlow.value = CameraOpeningState(it) }
				}
			}

			/**
			 * The first frame is available from the camera.
			 * A new state is exposed to consumers of this API
			 */
			override fun onFirstFrameAvailable() {
				(WebRtcHub.executor).execute {
					logger.info("onFirstFrameAvailable")
					(state.value as? CameraCapturerProvider)
						?.also { this@CameraControllerImpl.stateFlow.value = CameraFirstFrameState(it) }
				}
			}
		}
	}

	/**
	 * Finds any camera, even if not logically front nor back facing.
	 *
	 * Might be a USB, HDMI, data or any other type
	 */
	private fun findAnyCamera(): String? {
		// A null enumerator means creation threw. Every lookup then returns null and
		// isCameraAvailable is false.
		val camera = this.enumerator ?: return null
		return  (camera.deviceNames ?: return null)
			.firstOrNull { !camera.isFrontFacing(it) && !camera.isBackFacing(it) }
	}

	/** Retrieves the CameraID of the front facing camera */
	private fun findFrontCamera(): String? {
		// On secondary-listed devices no front camera is reported. Capture then prefers the back
		// camera and switching is disabled.
		return when (DeviceExclusions.isNotInSecondaryList) {
			true -> this.enumerator
				?.let { camera ->
					camera.deviceNames?.firstOrNull { camera.isFrontFacing(it) }
				}
			false -> null
		}
	}

	/** Prefers the front camera if possible, otherwise falls back */
	private fun findPreferredCamera(): String? =
		findFrontCamera() ?: findBackCamera() ?: findAnyCamera()

	/** Retrieves the CameraID of the back facing camera */
	private fun findBackCamera(): String? =
		this.enumerator
			?.let { camera ->
				camera.deviceNames?.firstOrNull { camera.isBackFacing(it) }
			}

	/**
	 * Actual camera enumerator creation.
	 * For devices that don't support camera functionality, null is returned.
	 *
	 * @return Returns null ofr devices with no camera, else the enumerator for that device
	 * that can extract the data.
	 */
	private fun createEnumeratorInternal(): CameraEnumerator? {
		// Catches Throwable so that any enumerator failure yields null instead of crashing.
		try {
			// Camera2 if supported, otherwise Camera1
			return if (Camera2Enumerator.isSupported(this.context)) {
				Camera2Enumerator(this.context)
			} else {
				Camera1Enumerator()
			}
		}
		catch (exc: Throwable) {
			logger.warn { "Camera enumerator initialization failed: $exc" }
			return null
		}
	}

	/**
	 * Starts the video capture.
	 * Internally this prefers the front facing camera but can fall back on the back or any
	 * any other if chosen.
	 *
	 * @param cameraSettings The width and the height of the captured video.
	 */
	private fun startCaptureInternal(cameraSettings: CameraSettings) {
		// Figure out the best camera to be used
		findPreferredCamera()
			?.also { camera ->
				// Remember for the switch
				this.switchedToFront = camera == findFrontCamera()

				// Can return NULL if actual capturing is not supported
				(this.enumerator
					?.createCapturer(camera, this.eventsHandler))
					?.also { cameraCapturer ->
						// Let the world know the camera is initializing
						this.stateFlow.value = CameraInitializingState(cameraCapturer, this.videoSource, this.surfaceTextureHelper)

						// The state is set before initialize and startCapture because capturer
						// events only act on a CameraCapturerProvider state. Events arriving in
						// NullVideoSource would be dropped.
						cameraCapturer.initialize(this.surfaceTextureHelper, this.context, this.videoSource.capturerObserver)
						// The frame rate is fixed at 15, matching updateFormat.
						cameraCapturer.startCapture(cameraSettings.width, cameraSettings.height, 15)
					}
			}
	}

	override fun switchCamera() {
		(WebRtcHub.executor).execute {
			this.switchCameraInternal()
		}
	}

	override fun updateFormat(cameraSettings: CameraSettings) {
		(this.state.value as? CameraFirstFrameState)
			?.also { cameraState ->
				try {
					// Format changes apply only while frames are flowing. Otherwise the settings
					// are ignored until the next start.
					cameraState.capturer.changeCaptureFormat(cameraSettings.width, cameraSettings.height, 15)
				} catch (exc: Exception) {
					logger.error("Failed to update capture format: $exc")
				}
			}
	}

	/**
	 * Runs on the caller's thread, unlike stop and switch. It starts only from NullVideoSource, so
	 * a second start while a capturer exists does nothing.
	 */
	override fun startCapture(cameraSettings: CameraSettings) {
		// Check state only if on the allowed list
		if (DeviceExclusions.isAllowed(this)) {
			// Permission granted and no other state going
			if (hasCameraPermission() && this.state.value is NullVideoSource) {
				startCaptureInternal(cameraSettings)
			}
		}
	}

	override fun stopCapture() {
		(WebRtcHub.executor).execute {
			this.stopCaptureInternal()
		}
	}

	private fun hasCameraPermission(): Boolean {
		return this.context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
	}

}

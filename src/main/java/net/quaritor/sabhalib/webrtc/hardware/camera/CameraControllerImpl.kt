/*
 * Drives one device camera into a WebRTC VideoSource and publishes its lifecycle as a StateFlow.
 * Public calls and every camera callback are posted to WebRtcManager's single executor, so all
 * state changes happen in sequence on that thread. Starting moves NotStarted to Initializing.
 * After that, each callback wraps the current capturable state in Opening, Capturing, Closed or
 * Error, and each of these keeps the same capturer by delegation. stopCapture disposes the
 * capturer and resets to NotStarted. The surface helper and video source are created lazily and
 * wait for WebRtcManager's setup.
 */
package net.quaritor.sabhalib.webrtc.hardware.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import net.quaritor.sabhalib.webrtc.WebRtcManager

import org.slf4j.LoggerFactory
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource

class CameraControllerImpl(
    private val context: Context,
) : CameraController {
    private val logger = LoggerFactory.getLogger(CameraControllerImpl::class.java)
    /**
     * Tracks the active camera locally; it is set on start and toggled on switch, never read back
     * from the capturer.
     */
    private var isFrontFacing = true

    private val _cameraStateFlow = MutableStateFlow<CameraState>(CameraNotStarted)
    override val cameraStateFlow: StateFlow<CameraState> = _cameraStateFlow.asStateFlow()

    private val cameraEventsHandler = getCameraEventsHandler()

    private val cameraEnumerator = initCameraEnumerator()
    /**
     * First matching device per facing, or null. For example, a rear-only device gives hasCamera
     * true and canSwitchCamera false.
     */
    private val frontFacingCamera: String? = cameraEnumerator.deviceNames.firstOrNull { cameraEnumerator.isFrontFacing(it) }
    private val rearFacingCamera: String? = cameraEnumerator.deviceNames.firstOrNull { cameraEnumerator.isBackFacing(it) }
    override fun canSwitchCamera(): Boolean =
        frontFacingCamera != null && rearFacingCamera != null
    override val hasCamera: Boolean
        get() = frontFacingCamera != null || rearFacingCamera != null
    /**
     * True only after the first frame arrives; any error, close or stop makes it false.
     */
    override val isCapturing: Boolean
        get() = cameraStateFlow.value is CameraCapturing

    /**
     * The first access blocks until WebRtcManager is set up. The helper is kept across restarts,
     * because stopCapture disposes only the capturer.
     */
    private val surfaceTextureHelper: SurfaceTextureHelper by lazy {
        logger.debug("Creating surface texture helper")
        SurfaceTextureHelper.create("CaptureThread", WebRtcManager.getEglBase().eglBaseContext)
    }

    override val videoSource: VideoSource by lazy {
        logger.debug("Creating video source")
        WebRtcManager.getPeerConnectionFactory().createVideoSource(false)
    }

    override fun beginCapture() {
        WebRtcManager.executor.execute {
            // Checked on the executor, so calls made while a capture already exists are ignored.
            // Permission is only checked, never requested.
            if (hasCamera && cameraGranted() && cameraStateFlow.value is CameraNotStarted) {
                beginCaptureInternal()
            }
        }
    }

    private fun beginCaptureInternal() {
        logger.debug("beginCaptureInternal")
        val initialCamera = getInitialCamera() ?: return
        // For example, on a rear-only device initialCamera is the rear name, so this becomes
        // false.
        isFrontFacing = initialCamera == frontFacingCamera
        val capturer = cameraEnumerator.createCapturer(initialCamera, cameraEventsHandler)
        // On null the state stays CameraNotStarted, so a later beginCapture can try again.
        if (capturer != null) {
            // Set before capture starts because the callbacks act only when the current state is a
            // CameraCapturable.
            _cameraStateFlow.value = CameraInitializing(capturer, videoSource, surfaceTextureHelper)
            capturer.initialize(surfaceTextureHelper, context, videoSource.capturerObserver)
            // Requests 640x480 at 15 fps.
            capturer.startCapture(640, 480, 15)
        }
    }

    private fun cameraGranted(): Boolean {
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PERMISSION_GRANTED
    }

    private fun getCameraEventsHandler(): CameraVideoCapturer.CameraEventsHandler {
        // Each callback hops to the executor and does nothing unless a capturable state exists.
        // For example, events arriving after stopCapture leave CameraNotStarted unchanged.
        return object : CameraVideoCapturer.CameraEventsHandler {
            /**
             * Error, disconnect and freeze all lead to CameraCaptureError.
             */
            override fun onCameraError(errorDescription: String) {
                WebRtcManager.executor.execute {
                    logger.error("OnCameraError $errorDescription")
                    (cameraStateFlow.value as? CameraCapturable)?.let {
                        _cameraStateFlow.value = CameraCaptureError(it)
                    }
                }
            }

            override fun onCameraDisconnected() {
                WebRtcManager.executor.execute {
                    logger.info("onCameraDisconnected")
                    (cameraStateFlow.value as? CameraCapturable)?.let {
                        _cameraStateFlow.value = CameraCaptureError(it)
                    }
                }
            }

            override fun onCameraFreezed(errorDescription: String) {
                WebRtcManager.executor.execute {
                    logger.error("onCameraFreezed $errorDescription")
                    (cameraStateFlow.value as? CameraCapturable)?.let {
                        _cameraStateFlow.value = CameraCaptureError(it)
                    }
                }
            }

            override fun onCameraOpening(cameraName: String) {
                WebRtcManager.executor.execute {
                    logger.info("onCameraOpening $cameraName")
                    (cameraStateFlow.value as? CameraCapturable)?.let {
                        _cameraStateFlow.value = CameraOpening(it)
                    }
                }
            }

            override fun onFirstFrameAvailable() {
                WebRtcManager.executor.execute {
                    logger.info("onFirstFrameAvailable")
                    (cameraStateFlow.value as? CameraCapturable)?.let {
                        _cameraStateFlow.value = CameraCapturing(it)
                    }
                }
            }

            override fun onCameraClosed() {
                WebRtcManager.executor.execute {
                    logger.info("onCameraClosed")
                    val cameraState = cameraStateFlow.value
                    // While the state is CameraOpening the close event is dropped and Opening
                    // stays.
                    if (cameraState is CameraCapturable && cameraState !is CameraOpening) {
                        _cameraStateFlow.value = CameraClosed(cameraState)
                    }
                }
            }
        }
    }

    override fun stopCapture() {
        WebRtcManager.executor.execute {
            logger.info("stopCapture")
            (cameraStateFlow.value as? CameraCapturable)?.run {
                try {
                    capturer.dispose()
                } catch (e: InterruptedException) {
                    logger.error("Error stopping capture $e")
                }
            }

            // Reset runs even without a capturer, so beginCapture's CameraNotStarted check passes
            // again.
            _cameraStateFlow.value = CameraNotStarted
        }
    }

    private fun getInitialCamera(): String? {
        return frontFacingCamera ?: rearFacingCamera
    }

    /**
     * Camera2 when the device supports it, otherwise Camera1.
     */
    private fun initCameraEnumerator(): CameraEnumerator = when {
        Camera2Enumerator.isSupported(context) -> Camera2Enumerator(context)
        else -> Camera1Enumerator()
    }

    override fun switchCamera() {
        WebRtcManager.executor.execute {
            (cameraStateFlow.value as? CameraCapturing)?.let { switchCameraInternal(it) }
        }
    }

    private fun switchCameraInternal(cameraCapturing: CameraCapturing) {
        if (frontFacingCamera != null && rearFacingCamera != null) {
            // Flipped before the request. With a null handler, no result of the switch comes back
            // here. For example, front active → false → switches to rearFacingCamera.
            isFrontFacing = !isFrontFacing
            cameraCapturing.capturer.switchCamera(
                null,
                if (isFrontFacing) frontFacingCamera else rearFacingCamera
            )
            logger.info("switchCameraInternal isFrontFacing $isFrontFacing")
        }
    }
}

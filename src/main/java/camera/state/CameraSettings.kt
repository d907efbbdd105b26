package camera.state

/** Capture width and height in pixels. */
data class CameraSettings(val width: Int, val height: Int)

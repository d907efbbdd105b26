package camera.state

/** The camera is opening */
class CameraOpeningState(
	from: CameraCapturerProvider
) : CameraCapturerProvider by from {
}

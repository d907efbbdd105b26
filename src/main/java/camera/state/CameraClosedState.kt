package camera.state

/** The camera has been closed */
class CameraClosedState(
	from: CameraCapturerProvider
) : CameraCapturerProvider by from {
}

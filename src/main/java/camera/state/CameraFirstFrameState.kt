package camera.state

/** The first frame is available, video is flowing */
class CameraFirstFrameState(
	from: CameraCapturerProvider
): CameraCapturerProvider by from {
}

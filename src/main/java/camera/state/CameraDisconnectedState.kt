package camera.state

/** Camera has been disconnected, failed or froze */
class CameraDisconnectedState(
	from: CameraCapturerProvider
) : CameraCapturerProvider by from {
}

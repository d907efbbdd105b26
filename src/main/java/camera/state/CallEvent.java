package camera.state;

/**
 * Root of the camera states: NullVideoSource while idle, and the CameraCapturerProvider states
 * while a capturer exists.
 */
public interface CallEvent {
}

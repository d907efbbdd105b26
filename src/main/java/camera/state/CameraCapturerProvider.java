/*
 * A call event that can hand out the WebRTC camera video capturer behind it.
 */
package camera.state;

import org.webrtc.CameraVideoCapturer;

public interface CameraCapturerProvider extends CallEvent {
    CameraVideoCapturer getCapturer();
}

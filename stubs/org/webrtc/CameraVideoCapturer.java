// Stand-in for WebRTC's CameraVideoCapturer (org.webrtc): a camera capturer and its events.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    /**
     * WebRTC also declares switchCamera(handler), which picks the next camera; absent here.
     */
    void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName);
}

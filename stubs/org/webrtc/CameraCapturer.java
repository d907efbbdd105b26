// Stand-in for WebRTC's camera capturers (org.webrtc): opens a listed camera and, at the asked
// frame rate, hands out frames of the asked size turned by the camera's sensor orientation; no
// image is read.
package org.webrtc;

import android.content.Context;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.ToIntFunction;

class CameraCapturer implements CameraVideoCapturer {
    private static final ScheduledExecutorService CAMERA_THREAD = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "CameraThread");
        thread.setDaemon(true);
        return thread;
    });
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler events;
    private final ToIntFunction<String> orientation;
    private String cameraName;
    private CapturerObserver observer;
    private int width;
    private int height;
    private boolean capturing;
    private ScheduledFuture<?> frames;

    CameraCapturer(CameraEnumerator enumerator, String cameraName, CameraEventsHandler events,
                   ToIntFunction<String> orientation) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.events = events;
        this.orientation = orientation;
    }

    /**
     * The helper and context go unused, while WebRTC's camera capturers deliver frames through the
     * SurfaceTextureHelper.
     */
    @Override
    public synchronized void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (observer == null) {
            throw new IllegalStateException("CameraCapturer must be initialized before startCapture.");
        }
        this.width = width;
        this.height = height;
        // The opening, started and first-frame callbacks all run inside this call, whereas WebRTC
        // opens the camera on its camera thread and reports afterwards.
        events.onCameraOpening(cameraName);
        if (!Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
            observer.onCapturerStarted(false);
            events.onCameraError("Unknown camera: " + cameraName);
            return;
        }
        capturing = true;
        observer.onCapturerStarted(true);
        events.onFirstFrameAvailable();
        sendFrame();
        frames = CAMERA_THREAD.scheduleAtFixedRate(this::sendFrame, 1000 / framerate, 1000 / framerate, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            frames.cancel(false);
            observer.onCapturerStopped();
            events.onCameraClosed();
        }
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        if (capturing) {
            sendFrame();
        }
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler handler, String cameraName) {
        if (!capturing || !Arrays.asList(enumerator.getDeviceNames()).contains(cameraName)) {
            if (handler != null) {
                handler.onCameraSwitchError("Cannot switch to " + cameraName);
            }
            return;
        }
        this.cameraName = cameraName;
        sendFrame();
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private synchronized void sendFrame() {
        if (capturing) {
            observer.onFrameCaptured(new VideoFrame(width, height, orientation.applyAsInt(cameraName), System.nanoTime()));
        }
    }
}

/*
 * Manages the local media side of a WebRTC call: choosing and running a camera or screen capturer,
 * building one shared local media stream with an audio track and an optional video track, routing
 * audio devices, and reporting track state to registered observers. The constructor runs on the
 * main thread and queues peer connection factory creation on the shared WebRTC executor. Most
 * later stream work (closing, muting, switching camera or source, orientation resizing) is also
 * queued on that executor, while audio manager calls are posted to the main looper. Observers
 * receive each change as the stream id plus the current audio and video track descriptions.
 */
package org.quadenex.peerconnection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.sabhalib.webrtc.WebRtcManager;

import org.quadenex.AppRTCException;
import org.quadenex.AppRTCUtils;
import org.quadenex.hardware.DeviceAudioManager;
import org.quadenex.hardware.SabhaAudioManager;
import org.quadenex.signaling.SignalingParameters;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpSender;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class AppRTCPeerConnectionManager extends BasePeerConnectionManager {
    /**
     * Delay in milliseconds between checks that resize screen capture to the current display size
     * while the screen is being shared.
     */
    public static final int ORIENTATION_POLL_INTERVAL = 2000;

    /**
     * True only when both a front and a rear camera were found when the manager was built; it is
     * never recomputed.
     */
    private final boolean canSwitchCamera;
    private SurfaceTextureHelper surfaceTextureHelper;
    private final Context context;
    private final DeviceAudioManager audioManager;
    private final Handler handler;
    private CameraVideoCapturer cameraCapturer;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    /**
     * Tracks which camera the camera capturer is using, so that each camera switch can pick the
     * other one.
     */
    private boolean isFrontFacing = true;

    /**
     * Replaced as a whole by each audio device change callback, and returned as is by
     * getAudioDevices.
     */
    private Set<DeviceAudioManager.AudioDevice> audioDevices = new HashSet<>();

    // enable/disable local video
    private boolean isRenderVideo = true;
    // enable/disable audio and Mic/Speakers
    private boolean isEnableAudio = true;

    private MediaStream mediaStream;
    private AudioTrack localAudioTrack;
    private VideoTrack localVideoTrack;
    private final CameraVideoCapturer.CameraEventsHandler cameraEventsHandler;
    private AudioSource audioSource;
    private ScreenCapturerAndroid screenCapturer;
    private final ProxyVideoSink localProxyVideoSink;
    /**
     * Result of the screen capture permission request; a screen capturer is only built once this
     * is non-null.
     */
    private Intent screenCapturePermissionResult;
    private final ScheduledExecutorService executor = WebRtcManager.INSTANCE.getExecutor();
    private final CameraEnumerator cameraEnumerator;
    private final String frontFacingCamera;
    private final String rearFacingCamera;
    /**
     * Weak keys let observers be collected without being removed; the Boolean values are only
     * placeholders.
     */
    private WeakHashMap<CaptureSourceObserver, Boolean> captureSourceObservers = new WeakHashMap<>();
    private WeakHashMap<MediaStateObserver, Boolean> mediaStateObservers = new WeakHashMap<>();
    /**
     * Both descriptions start with no id and state ENDED until a track is created, and they return
     * to that after closeStreamsInternal.
     */
    private SabhaMediaTrackDescription audioTrackDescription = new SabhaMediaTrackDescription(null, SabhaMediaTrackKind.AUDIO, null, SabhaMediaTrackState.ENDED);
    private SabhaMediaTrackDescription videoTrackDescription = new SabhaMediaTrackDescription(null, SabhaMediaTrackKind.VIDEO, null, SabhaMediaTrackState.ENDED);

    private AppRTCPeerConnectionManager(Context context, PeerConnectionFactoryObserver observer, PeerConnectionManagerConfig peerConnectionManagerConfig, Intent screenCapturePermissionResult) {
        super(observer, peerConnectionManagerConfig);
        LOGGER.debug("ctor");
        ThreadUtils.checkIsOnMainThread();
        // The enumerator must exist before the two camera lookups below, which query it.
        cameraEnumerator = initCameraEnumerator(context);
        frontFacingCamera = getFrontFacingCamera();
        rearFacingCamera = getRearFacingCamera();
        // Example: a device with only a rear camera gets frontFacingCamera null, so switching is
        // disabled.
        canSwitchCamera = this.frontFacingCamera != null && this.rearFacingCamera != null;
        this.context = context;
        this.screenCapturePermissionResult = screenCapturePermissionResult;
        this.cameraEventsHandler = peerConnectionManagerConfig.cameraEventsHandler();
        LOGGER.debug("Camera events handler: " + cameraEventsHandler);
        if (isVideoEnabled()) {
            // The capturer is chosen now but not started; capture only begins when
            // createVideoTrack initializes it.
            this.videoCapturer = createVideoCapturer();
        }
        // Device changes update this manager's device list, then reach the config's listener.
        final DeviceAudioManager.AudioManagerEvents audioManagerEvents = peerConnectionManagerConfig.audioManagerEvents();
        this.audioManager = SabhaAudioManager.create(context, (device, availableDevices) -> {
            onAudioManagerDevicesChanged(device, availableDevices);
            audioManagerEvents.onAudioDeviceChanged(device, availableDevices);
        });
        this.localProxyVideoSink = new ProxyVideoSink();
        this.handler = new Handler(Looper.getMainLooper());
        // Factory creation runs later on the executor, so the factory may not exist yet when the
        // constructor returns; methods that need it read it from WebRtcManager when they run.
        executor.execute(() -> createPeerConnectionFactoryInternal(context));
    }

    public static PeerConnectionManager create(Context context, PeerConnectionFactoryObserver observer, PeerConnectionManagerConfig peerConnectionManagerConfig, Intent screenCapturePermissionResult) {
        return new AppRTCPeerConnectionManager(context, observer, peerConnectionManagerConfig, screenCapturePermissionResult);
    }

    @Override
    public void addCaptureSourceObserver(CaptureSourceObserver observer) {
        captureSourceObservers.put(observer, true);
    }

    @Override
    public void addMediaStateObserver(MediaStateObserver observer) {
        mediaStateObservers.put(observer, true);
    }

    /**
     * Disposes the audio source once and clears it, so a second call does nothing.
     */
    private void closeAudioSource() {
        LOGGER.debug("Closing audio source.");
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
    }

    /**
     * Tears down all local media in a fixed order: tell the camera events handler, stop capturers
     * and the texture helper, dispose sources, then tracks, then the stream. Each track and the
     * stream is disposed inside its own try block, so one failure, such as a track that was never
     * created, is logged and the rest of the teardown still runs.
     */
    private void closeStreamsInternal() {
        LOGGER.debug("closeStreamsInternal camera events handler: " + cameraEventsHandler);
        if (cameraEventsHandler != null) {
            LOGGER.debug("Firing camera closed event.");
            cameraEventsHandler.onCameraClosed();
        }

        destroyVideoCapturers();
        closeAudioSource();
        closeVideoSource();

        try {
            localVideoTrack.dispose();
        } catch (Exception e) {
            Log.e("AppRTCPeerConnectionManager", "Exception while disposing localVideoTrack: " + e.getMessage());
        }

        try {
            localAudioTrack.dispose();
        } catch (Exception e) {
            Log.e("AppRTCPeerConnectionManager", "Exception while disposing localAudioTrack: " + e.getMessage());
        }

        localVideoTrack = null;
        localAudioTrack = null;

        audioTrackDescription.setState(SabhaMediaTrackState.ENDED);
        videoTrackDescription.setState(SabhaMediaTrackState.ENDED);

        // Observers are told both tracks ended while the stream still exists, because
        // notifyMediaStateUpdate reads the stream id.
        notifyMediaStateUpdate();

        try {
            mediaStream.dispose();
        } catch (Exception e) {
            Log.e("AppRTCPeerConnectionManager", "Exception while disposing mediaStream: " + e.getMessage());
        }
        mediaStream = null;

        audioTrackDescription.setId(null);
        videoTrackDescription.setId(null);

        // After teardown every media state observer is dropped and must register again to hear
        // about a later stream.
        mediaStateObservers.clear();
    }

    private void closeVideoSource() {
        LOGGER.debug("Closing video source.");
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
    }

    /**
     * Builds the local stream only on the first call; later calls add the same stream to another
     * peer connection and only repeat the state notification. The audio track is always added,
     * while the video track needs video enabled and a capturer that was created.
     */
    @Override
    public void addMediaStream(MediaConstraints mediaConstraints, PeerConnection peerConnection) {
        PeerConnectionFactory peerConnectionFactory = WebRtcManager.INSTANCE.getPeerConnectionFactory();

        if (mediaStream == null) {
            mediaStream = peerConnectionFactory.createLocalMediaStream("ARDAMS");
            if (isVideoEnabled() && videoCapturer != null) {
                // Capture source observers are told before the capturer starts, which happens
                // inside createVideoTrack.
                notifyBeforeCaptureStarted(videoCapturer);
                final VideoTrack videoTrack = createVideoTrack(videoCapturer);
                if (videoTrack != null)
                    mediaStream.addTrack(videoTrack);
            }
            mediaStream.addTrack(createAudioTrack(mediaConstraints));
        }

        notifyMediaStateUpdate();

        AppRTCUtils.assertIsTrue(mediaStream != null, "Media stream should not be null");
        peerConnection.addStream(mediaStream);
    }

    @Override
    public boolean canSwitchCamera() {
        return canSwitchCamera;
    }

    /**
     * Detaches the local stream when any sender of the connection carries its id, then disposes
     * the connection; a null connection is ignored.
     */
    @Override
    public void closePeerConnection(PeerConnection peerConnection) {
        if(peerConnection != null) {
            for(RtpSender sender : peerConnection.getSenders()) {
                if(sender.getStreams().contains(mediaStream.getId())) {
                    peerConnection.removeStream(mediaStream);
                }
            }
            peerConnection.dispose();
        }
    }

    /**
     * Teardown is queued on the executor so it runs after stream work already queued there.
     */
    @Override
    public void closeStreams() {
        executor.submit(this::closeStreamsInternal);
    }

    /**
     * Creates a fresh audio source and a track with a random UUID id, then applies the current
     * audio flag, so a mute set before the track existed still takes effect here. The description
     * becomes LIVE or MUTED to match.
     */
    private AudioTrack createAudioTrack(MediaConstraints mediaConstraints) {
        String id = UUID.randomUUID().toString();
        LOGGER.debug("createAudioTrack " + id);
        PeerConnectionFactory factory = WebRtcManager.INSTANCE.getPeerConnectionFactory();
        AppRTCUtils.assertIsTrue(factory != null);
        audioSource = factory.createAudioSource(mediaConstraints);
        localAudioTrack = factory.createAudioTrack(id, audioSource);
        localAudioTrack.setEnabled(isEnableAudio);
        audioTrackDescription.setId(localAudioTrack.id());
        audioTrackDescription.setSourceType(SabhaMediaTrackSourceType.MIC);
        audioTrackDescription.setState(isEnableAudio ? SabhaMediaTrackState.LIVE : SabhaMediaTrackState.MUTED);
        return localAudioTrack;
    }

    /**
     * Returns null when the CAMERA permission is missing or no front or rear camera was found. The
     * front camera is preferred, and isFrontFacing is set to match the camera chosen.
     */
    private CameraVideoCapturer createCameraCapturer() {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            LOGGER.warn("Camera permission is not granted, not able to create camera capturer.");
            return null;
        }

        String deviceName = null;
        if (frontFacingCamera != null) {
            deviceName = frontFacingCamera;
            isFrontFacing = true;
        } else if (rearFacingCamera != null) {
            deviceName = rearFacingCamera;
            isFrontFacing = false;
        }
        if (deviceName == null) {
            return null;
        }

        return cameraEnumerator.createCapturer(deviceName, this.cameraEventsHandler);
    }

    /**
     * Throws AppRTCException when the factory has not been created yet or an error was reported;
     * any throwable, checked or not, leaves through sneakyThrow without being wrapped.
     */
    @Override
    public PeerConnection createPeerConnection(SignalingParameters signalingParameters, PeerConnection.Observer observer) {
        try {
            WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
            PeerConnectionFactory peerConnectionFactory = webRtcManager.getPeerConnectionFactory();
            if (peerConnectionFactory == null || isError()) {
                LOGGER.error("PeerConnection factory is not created");
                throw new AppRTCException("Peer connection factory not available : " + peerConnectionFactory + " isError = " + isError());
            }
            return peerConnectionFactory.createPeerConnection(webRtcManager.createRtcConfig(signalingParameters.getIceServers()), observer);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a capturer from the stored permission result; it captures nothing until
     * createVideoTrack initializes and starts it.
     */
    private ScreenCapturerAndroid createScreenCapturer() {
        final MediaProjection.Callback mediaProjectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        };

        return new ScreenCapturerAndroid(screenCapturePermissionResult, mediaProjectionCallback);
    }

    /**
     * Creates a new video source and track for the given capturer, and initializes and starts that
     * capturer. The texture helper is created once and reused across source switches until
     * destroyVideoCapturers disposes it.
     */
    private VideoTrack createVideoTrack(VideoCapturer videoCapturer) {
        String id = UUID.randomUUID().toString();
        LOGGER.debug("createVideoTrack " + id);
        WebRtcManager webRtcManager = WebRtcManager.INSTANCE;
        PeerConnectionFactory peerConnectionFactory = webRtcManager.getPeerConnectionFactory();
        AppRTCUtils.assertIsTrue(peerConnectionFactory != null);

        if (surfaceTextureHelper == null) {
            LOGGER.debug("Create surface texture helper");
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", webRtcManager.getEglBase().getEglBaseContext());
        }

        LOGGER.debug("createVideoTrack initialize");
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
        LOGGER.debug("createVideoTrack initialize");
        videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());

        // A capture start failure is only logged; the track is still created and returned.
        try {
            int videoWidth = peerConnectionParameters.videoWidth;
            int videoHeight = peerConnectionParameters.videoHeight;
            // Screen capture uses the display's pixel size in place of the configured size, e.g. a
            // 1080 by 2400 display is captured at 1080 by 2400 whatever videoWidth and videoHeight
            // say.
            if (videoCapturer == screenCapturer) {
                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                videoWidth = displayMetrics.widthPixels;
                videoHeight = displayMetrics.heightPixels;
            }
            videoCapturer.startCapture(videoWidth, videoHeight, peerConnectionParameters.videoFps);
        } catch (Exception e) {
            LOGGER.debug(e.toString(), e);
        }

        localVideoTrack = peerConnectionFactory.createVideoTrack(id, videoSource);
        localVideoTrack.setEnabled(isRenderVideo);
        // Local frames go through the proxy sink, so the preview surface can be set or changed
        // without touching the track.
        localVideoTrack.addSink(localProxyVideoSink);

        videoTrackDescription.setId(localVideoTrack.id());
        // The source type is taken from the videoCapturer field, not the parameter, so callers
        // must store the new capturer in the field before calling this.
        videoTrackDescription.setSourceType(this.videoCapturer == cameraCapturer ? SabhaMediaTrackSourceType.CAMERA : SabhaMediaTrackSourceType.SCREEN);
        videoTrackDescription.setState(isRenderVideo ? SabhaMediaTrackState.LIVE : SabhaMediaTrackState.MUTED);
        return localVideoTrack;
    }

    /**
     * Builds the camera capturer and, if permission was given, the screen capturer, and returns
     * the camera one when it exists. Example: camera permission denied but screen permission given
     * returns the screen capturer; with neither, an error is reported and null returned.
     */
    @Override
    public VideoCapturer createVideoCapturer() {
        LOGGER.debug("Creating capturer using camera.");
        this.cameraCapturer = createCameraCapturer();
        if (screenCapturePermissionResult != null) {
            this.screenCapturer = createScreenCapturer();
        }

        final VideoCapturer videoCapturer = this.cameraCapturer == null ? this.screenCapturer : this.cameraCapturer;

        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }

        return videoCapturer;
    }

    /**
     * Stops and disposes one capturer; null is ignored. An interrupt while stopping is rethrown
     * unchecked, and dispose is then skipped.
     */
    protected void destroyVideoCapturer(VideoCapturer videoCapturer) {
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
        }
    }

    /**
     * All three capturer fields are cleared, so a later video track needs createVideoCapturer to
     * run again first.
     */
    private void destroyVideoCapturers() {
        LOGGER.debug("Stopping capture.");
        destroyVideoCapturer(cameraCapturer);
        destroyVideoCapturer(screenCapturer);
        cameraCapturer = null;
        screenCapturer = null;
        videoCapturer = null;

        // The texture helper is disposed only after both capturers have stopped using it.
        if (surfaceTextureHelper != null) {
            LOGGER.debug("Disposing surface texture helper");
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }

    @Override
    public Set<DeviceAudioManager.AudioDevice> getAudioDevices() {
        return audioDevices;
    }

    @Override
    public String getPreferredVideoCodec() {
        return this.preferredVideoCodec;
    }

    /**
     * Package-private so other classes in this package can queue work on the same executor.
     */
    ScheduledExecutorService getExecutor() {
        return this.executor;
    }

    /**
     * Returns the first front-facing device in enumerator order, or null when there is none.
     */
    private String getFrontFacingCamera() {
        for (String deviceName : cameraEnumerator.getDeviceNames()) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                return deviceName;
            }
        }
        return null;
    }

    @Override
    public PeerConnectionParameters getPeerConnectionParameters() {
        return this.peerConnectionParameters;
    }

    /**
     * Returns the first back-facing device in enumerator order, or null when there is none.
     */
    private String getRearFacingCamera() {
        for (String deviceName : cameraEnumerator.getDeviceNames()) {
            if (cameraEnumerator.isBackFacing(deviceName)) {
                return deviceName;
            }
        }
        return null;
    }

    /**
     * Prefers the Camera2 API when the context reports support for it, and otherwise falls back to
     * Camera1.
     */
    private CameraEnumerator initCameraEnumerator(Context context) {
        LOGGER.debug("initCameraEnumerator");
        CameraEnumerator cameraEnumerator;
        if (Camera2Enumerator.isSupported(context)) {
            LOGGER.debug("Creating capturer using camera2 API.");
            cameraEnumerator = new Camera2Enumerator(context);
        } else {
            LOGGER.debug("Creating capturer using camera1 API as camera2 is not supported.");
            cameraEnumerator = new Camera1Enumerator();
        }
        return cameraEnumerator;
    }

    @Override
    public boolean isDataChannelEnabled() {
        return peerConnectionParameters != null && peerConnectionParameters.dataChannelParameters != null;
    }

    /**
     * The null check keeps an unset screen capturer from counting as streaming when videoCapturer
     * is also null.
     */
    private boolean isStreamingScreen() {
        return videoCapturer == screenCapturer && screenCapturer != null;
    }

    @Override
    public boolean isVideoCallEnabled() {
        return isVideoEnabled();
    }

    private void notifyBeforeCaptureStarted(VideoCapturer videoCapturer) {
        for (CaptureSourceObserver captureSourceObserver : captureSourceObservers.keySet()) {
            captureSourceObserver.onBeforeCaptureStarted(CaptureType.getCaptureType(videoCapturer));
        }
    }

    private void notifyCaptureStopped(VideoCapturer videoCapturer) {
        for (CaptureSourceObserver captureSourceObserver : captureSourceObservers.keySet()) {
            captureSourceObserver.onCaptureStopped(CaptureType.getCaptureType(videoCapturer));
        }
    }

    /**
     * Reads mediaStream.getId(), so this may only run while a stream exists if any observer is
     * registered.
     */
    private void notifyMediaStateUpdate() {
        for (MediaStateObserver mediaStateObserver : mediaStateObservers.keySet()) {
            mediaStateObserver.onMediaTracksUpdated(mediaStream.getId(), audioTrackDescription, videoTrackDescription);
        }
    }

    private void onAudioManagerDevicesChanged(final DeviceAudioManager.AudioDevice device, final Set<DeviceAudioManager.AudioDevice> availableDevices) {
        LOGGER.debug("onAudioManagerDevicesChanged: " + availableDevices + ", selected: " + device);
        this.audioDevices = availableDevices;
    }

    /**
     * Stops the current capturer without disposing it, so the same capturer can be restarted later
     * by createVideoTrack. The track leaves the stream before it is disposed, and observers are
     * told using the type of the capturer that stopped.
     */
    private void removeLocalVideoTrack() {
        mediaStream.removeTrack(localVideoTrack);
        try {
            videoCapturer.stopCapture();
        } catch (InterruptedException e) {
            LOGGER.error("failed to stop capture", e);
        }
        localVideoTrack.removeSink(localProxyVideoSink);
        localVideoTrack.dispose();
        notifyCaptureStopped(videoCapturer);
    }

    /**
     * The resize is queued on the executor because the orientation poll fires on the main thread.
     */
    private void resetScreenSizeForCapture() {
        executor.execute(this::resetScreenSizeForCaptureInternal);
    }

    /**
     * Reapplies the current display width and height with the configured frame rate, so a rotated
     * screen is captured at its new size.
     */
    private void resetScreenSizeForCaptureInternal() {
        if (isStreamingScreen()) {
            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            screenCapturer.changeCaptureFormat(displayMetrics.widthPixels, displayMetrics.heightPixels, peerConnectionParameters.videoFps);
        }
    }

    @Override
    public void removeCaptureSourceObserver(CaptureSourceObserver observer) {
        captureSourceObservers.remove(observer);
    }

    @Override
    public void removeMediaStateObserver(MediaStateObserver observer) {
        mediaStateObservers.remove(observer);
    }

    /**
     * The device is chosen on the main thread; a null device is ignored.
     */
    @Override
    public void selectAudioDevice(final DeviceAudioManager.AudioDevice device) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    LOGGER.debug("Switching to audio device: " + device);
                    audioManager.selectAudioDevice(device);
                }
            }
        });
    }

    /**
     * The flag is stored even when no audio track exists yet, so createAudioTrack applies it
     * later; observers are only notified when a track was updated.
     */
    @Override
    public void setAudioEnabled(final boolean enable) {
        executor.execute(() -> {
            isEnableAudio = enable;
            if (localAudioTrack != null) {
                localAudioTrack.setEnabled(isEnableAudio);
                audioTrackDescription.setState(isEnableAudio ? SabhaMediaTrackState.LIVE : SabhaMediaTrackState.MUTED);
                notifyMediaStateUpdate();
            }
        });
    }

    @Override
    public void setLocalVideoSinkTarget(SurfaceViewRenderer surface) {
        localProxyVideoSink.setTarget(surface);
    }

    /**
     * Only the first permission result is used; later calls are ignored once one is stored. The
     * new screen capturer is created on the calling thread, while the switch to it is queued on
     * the executor.
     */
    @Override
    public void setScreenCapturePermissionResult(Intent screenCapturePermissionResult) {
        if (this.screenCapturePermissionResult == null) {
            this.screenCapturePermissionResult = screenCapturePermissionResult;
            this.screenCapturer = createScreenCapturer();
            switchVideoSource();
        }
    }

    /**
     * Like setAudioEnabled, the flag persists for a track created later, and observers hear only
     * about an existing track.
     */
    @Override
    public void setVideoEnabled(boolean enable) {
        executor.execute(() -> {
            isRenderVideo = enable;
            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(isRenderVideo);
                videoTrackDescription.setState(isRenderVideo ? SabhaMediaTrackState.LIVE : SabhaMediaTrackState.MUTED);
                notifyMediaStateUpdate();
            }
        });
    }

    /**
     * Audio manager start and stop are posted to the main looper rather than run on the calling
     * thread.
     */
    @Override
    public void startAudioManager() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.debug("startAudioManager posted on main thread");
                audioManager.start();
            }
        });
    }

    @Override
    public void stopAudioManager() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LOGGER.debug("stopAudioManager posted on main thread");
                audioManager.stop();
            }
        });
    }

    @Override
    public void switchCamera() {
        executor.execute(this::switchCameraInternal);
    }

    /**
     * Checks the screen size every ORIENTATION_POLL_INTERVAL ms and reschedules itself only while
     * the screen is shared; after a switch back to the camera the next check finds no screen
     * stream and the poll ends.
     */
    private void startOrientationPoll() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStreamingScreen()) {
                    LOGGER.debug("resetScreenSizeForCapture");
                    resetScreenSizeForCapture();
                    handler.postDelayed(this, ORIENTATION_POLL_INTERVAL);
                }
            }
        }, ORIENTATION_POLL_INTERVAL);
    }

    /**
     * Switching needs a camera capturer, video enabled, no reported error and both cameras
     * present; any failed check only logs and returns.
     */
    private void switchCameraInternal() {
        if (!(videoCapturer instanceof CameraVideoCapturer)) {
            LOGGER.debug("Will not switch camera, video capturer is not a camera");
            return;
        }

        if (!isVideoEnabled() || isError()) {
            LOGGER.error("Failed to switch camera. Video: " + isVideoEnabled() + ". Error : " + isError());
            return; // No video is sent or error happened.
        }
        if (!canSwitchCamera()) {
            LOGGER.debug("Unable to switch camera, rear or front camera does not exist.");
            return;
        }
        LOGGER.debug("Switch camera");
        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
        String deviceName;
        // Example: on the front camera this sets isFrontFacing false and asks for the rear camera;
        // the next switch goes back to the front one.
        if (isFrontFacing) {
            isFrontFacing = false;
            deviceName = rearFacingCamera;
        } else {
            isFrontFacing = true;
            deviceName = frontFacingCamera;
        }
        // No switch result handler is passed, so the outcome is not observed here.
        cameraVideoCapturer.switchCamera(null, deviceName);
    }

    /**
     * Replaces the video track in the existing stream: the old track is removed and disposed and
     * its source closed before the field is reassigned, so createVideoTrack labels the new track
     * with the right source type.
     */
    private void switchToCapturer(VideoCapturer capturer) {
        removeLocalVideoTrack();
        closeVideoSource();
        videoCapturer = capturer;
        notifyBeforeCaptureStarted(videoCapturer);
        mediaStream.addTrack(createVideoTrack(videoCapturer));
        notifyMediaStateUpdate();
    }

    @Override
    public void switchVideoSource() {
        executor.execute(this::switchVideoSourceInternal);
    }

    /**
     * Toggles between the camera and the screen: from the camera it goes to the screen only if a
     * screen capturer exists and starts the orientation poll, and from the screen it goes back
     * only if a camera capturer exists. Otherwise nothing changes.
     */
    private void switchVideoSourceInternal() {

        if (!isVideoEnabled()) {
            return;
        }

        if (videoCapturer == cameraCapturer && screenCapturer != null) {
            switchToCapturer(screenCapturer);
            startOrientationPoll();
        } else if (videoCapturer == screenCapturer && cameraCapturer != null) {
            switchToCapturer(cameraCapturer);
        }
    }

    /**
     * Adds a video track to the existing stream, which must already exist, when video is not yet
     * enabled. If no capturer can be created, the error is reported by createVideoCapturer and the
     * call stays audio only.
     */
    @Override
    public void upgradeToVideoCall() {
        if (isVideoEnabled()) {
            LOGGER.warn("Already sending video, no upgrade needed.");
            return;
        }
        LOGGER.debug("Upgrading call by adding video track.");
        AppRTCUtils.assertIsTrue(mediaStream != null, "Media stream should not be null");
        videoCapturer = createVideoCapturer();
        if (videoCapturer != null) {
            notifyBeforeCaptureStarted(videoCapturer);
            LOGGER.debug("Adding video track for call upgrade.");
            mediaStream.addTrack(createVideoTrack(videoCapturer));
            notifyMediaStateUpdate();
            enableLocalVideo();
        } else {
            LOGGER.warn("Upgrade to video call failed, not able to create capturer.");
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

// Stand-in for WebRTC's JavaAudioDeviceModule (org.webrtc.audio): no audio is recorded; the
// factory's peer connections tell it when a connected one sends audio, and it reports the
// recording start and stop, or an init error without the RECORD_AUDIO permission.
package org.webrtc.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class JavaAudioDeviceModule {
    public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);

        void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioRecordError(String errorMessage);
    }

    public interface AudioRecordStateCallback {
        void onWebRtcAudioRecordStart();

        void onWebRtcAudioRecordStop();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private AudioRecordErrorCallback errorCallback;
        private AudioRecordStateCallback stateCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback callback) {
            errorCallback = callback;
            return this;
        }

        public Builder setAudioRecordStateCallback(AudioRecordStateCallback callback) {
            stateCallback = callback;
            return this;
        }

        /**
         * The flag is ignored here; WebRTC's builder uses it to turn on periodic volume logging.
         */
        public Builder setEnableVolumeLogger(boolean enable) {
            return this;
        }

        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(this);
        }
    }

    private final Context context;
    private final AudioRecordErrorCallback errorCallback;
    private final AudioRecordStateCallback stateCallback;
    private boolean recording;

    private JavaAudioDeviceModule(Builder builder) {
        context = builder.context;
        errorCallback = builder.errorCallback;
        stateCallback = builder.stateCallback;
    }

    /** Called by the stand-in factory whenever its connections change. */
    public synchronized void setRecording(boolean record) {
        if (record == recording) {
            return;
        }
        // A denied start leaves recording false, so each later true call checks again and reports
        // the init error again; WebRTC's module records real audio instead of only reporting
        // state.
        if (record && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (errorCallback != null) {
                errorCallback.onWebRtcAudioRecordInitError("RECORD_AUDIO permission is not granted");
            }
            return;
        }
        recording = record;
        if (stateCallback != null) {
            if (record) {
                stateCallback.onWebRtcAudioRecordStart();
            } else {
                stateCallback.onWebRtcAudioRecordStop();
            }
        }
    }
}

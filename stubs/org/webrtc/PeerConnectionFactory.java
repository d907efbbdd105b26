// Stand-in for WebRTC's PeerConnectionFactory (org.webrtc): makes the stand-in's peer
// connections, sources and tracks, and tells its audio device module when to record.
package org.webrtc;

import android.content.Context;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Creates peer connections, sources and tracks, and keeps a list of the open connections; whenever
 * one of them reports a change, recording on the audio module is switched on while any of them
 * sends local audio, and closed ones are dropped from the list.
 */
public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        private InitializationOptions() {
        }

        public static Builder builder(Context applicationContext) {
            return new Builder();
        }

        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    /** Network options; the stand-in uses no network, so they change nothing. */
    public static class Options {
        public int networkIgnoreMask;
    }

    public static void initialize(InitializationOptions options) {
        // This stub only sets a flag, while WebRTC's initialize also loads the native library.
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private VideoEncoderFactory encoderFactory = new SoftwareVideoEncoderFactory();
        private VideoDecoderFactory decoderFactory = new SoftwareVideoDecoderFactory();
        private JavaAudioDeviceModule audioDeviceModule;

        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            encoderFactory = factory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            decoderFactory = factory;
            return this;
        }

        public Builder setAudioDeviceModule(JavaAudioDeviceModule module) {
            audioDeviceModule = module;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(this);
        }
    }

    final VideoEncoderFactory encoderFactory;
    final VideoDecoderFactory decoderFactory;
    private final JavaAudioDeviceModule audioDeviceModule;
    private final List<PeerConnection> connections = new CopyOnWriteArrayList<>();

    private PeerConnectionFactory(Builder builder) {
        encoderFactory = builder.encoderFactory;
        decoderFactory = builder.decoderFactory;
        audioDeviceModule = builder.audioDeviceModule;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        PeerConnection connection = new PeerConnection(this, rtcConfig, observer);
        connections.add(connection);
        return connection;
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        // The constraints are ignored here, whereas WebRTC passes them to the native audio source.
        return new AudioSource();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id, source);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    /** Recording runs while a connected peer connection sends a local audio track. */
    void onConnectionChanged(PeerConnection connection) {
        if (connection.isClosed()) {
            connections.remove(connection);
        }
        if (audioDeviceModule != null) {
            boolean record = false;
            for (PeerConnection pc : connections) {
                record |= pc.sendsLocalAudio();
            }
            audioDeviceModule.setRecording(record);
        }
    }
}

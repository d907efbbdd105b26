package app.audio2;

import org.webrtc.AudioSource;

/**
 * An AudioCallEvent that also exposes the WebRTC audio source.
 */
public interface AudioSourceProvider extends AudioCallEvent {
    AudioSource getAudioSource();
}

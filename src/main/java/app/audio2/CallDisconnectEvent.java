package app.audio2;

import org.webrtc.AudioSource;

/**
 * The source is recording; the only live capture state.
 */
public final class CallDisconnectEvent implements AudioSourceProvider {
    private final AudioSource audioSource;

    public CallDisconnectEvent(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public AudioSource getAudioSource() {
        return audioSource;
    }
}

package app.audio2;

import org.webrtc.AudioSource;

/**
 * Capture has a source but is not recording yet; maps to MUTED.
 */
public final class MutedAudio implements AudioSourceProvider {
    private final AudioSource audioSource;

    public MutedAudio(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public AudioSource getAudioSource() {
        return audioSource;
    }
}

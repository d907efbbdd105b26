package app.audio2;

import org.webrtc.AudioSource;

/**
 * Recording failed or ended; the source is kept until capture stops.
 */
public final class EndedAudio implements AudioSourceProvider {
    private final AudioSource audioSource;

    public EndedAudio(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    @Override
    public AudioSource getAudioSource() {
        return audioSource;
    }
}

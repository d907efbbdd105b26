/*
 * Stateless singleton audio call event that exposes no audio source; reuse INSTANCE instead of
 * constructing.
 */
package app.audio2;

public final class NullAudioSource implements AudioCallEvent {
    public static final NullAudioSource INSTANCE = new NullAudioSource();

    private NullAudioSource() {
    }
}

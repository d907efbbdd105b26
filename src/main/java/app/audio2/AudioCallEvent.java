package app.audio2;

/**
 * Root of the microphone capture states: NullAudioSource while idle, and the AudioSourceProvider
 * states while a source exists.
 */
public sealed interface AudioCallEvent permits NullAudioSource, AudioSourceProvider {
}

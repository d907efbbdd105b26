/*
 * Sealed, so only the three permitted audio call events can expose a WebRTC audio source.
 */
package app.audio2;

import org.webrtc.AudioSource;

public sealed interface AudioSourceProvider extends AudioCallEvent permits MutedAudio, CallDisconnectEvent, EndedAudio {
    AudioSource getAudioSource();
}

package net.quaritor.sabhalib.webrtc.hardware.microphone

import org.quadenex.peerconnection.SabhaMediaTrackState
import org.webrtc.AudioSource

/**
 * Microphone capture state: MicrophoneNotStarted, or a MicrophoneCapturable state while a source
 * exists.
 */
sealed interface MicrophoneState

/** No audio source exists. */
object MicrophoneNotStarted : MicrophoneState

/** A state that holds the audio source: opening, capturing or failed. */
sealed interface MicrophoneCapturable : MicrophoneState {
    val audioSource: AudioSource
}

/**
 * Serialize class name for microphone state
 *
 */
internal fun MicrophoneState.asString(): String {
    // The log text is the runtime class name, so renaming a state class changes the logged text.
    return this::class.java.simpleName
}

/**
 * Indicates that the microphone is capturing audio data
 *
 */
public fun MicrophoneState.isCapturing(): Boolean {
    return this is MicrophoneCapturing
}

/**
 * Convert microphone state to audio track state
 */
public fun MicrophoneState.asTrackState(): SabhaMediaTrackState {
    // An error ends the track like a never-started microphone; only opening counts as muted.
    return when (this) {
        is MicrophoneCapturing -> SabhaMediaTrackState.LIVE
        is MicrophoneCaptureError -> SabhaMediaTrackState.ENDED
        is MicrophoneNotStarted -> SabhaMediaTrackState.ENDED
        is MicrophoneOpening -> SabhaMediaTrackState.MUTED
    }
}

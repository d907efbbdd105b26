package net.quaritor.sabhalib.webrtc.hardware.microphone

import org.webrtc.AudioSource

/**
 * Microphone is in error state
 */
public data class MicrophoneCaptureError(
    override val audioSource: AudioSource
) : MicrophoneCapturable

package net.quaritor.sabhalib.webrtc.hardware.microphone

import org.webrtc.AudioSource

/**
 * Microphone is capturing live audio
 *
 * @property audioSource is used for processing captured data
 */
public data class MicrophoneCapturing(
    override val audioSource: AudioSource
) : MicrophoneCapturable

package net.quaritor.sabhalib.webrtc.hardware.microphone

import org.webrtc.AudioSource

/**
 * Microphone audio source is created, waiting for recording to start
 *
 * @property audioSource is used for processing captured data
 */
public data class MicrophoneOpening(
    override val audioSource: AudioSource
) : MicrophoneCapturable

package net.quaritor.sabhalib.signaling.protocol

/**
 * Whether a call is offered with audio only or with video, written on the wire as its ordinal.
 */
enum class CallMode {
    AUDIO_CALL_MODE,
    VIDEO_CALL_MODE,
}

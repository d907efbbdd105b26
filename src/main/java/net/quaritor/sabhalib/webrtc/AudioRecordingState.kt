package net.quaritor.sabhalib.webrtc

/**
 * Sealed, so a when over it must cover error, started and stopped.
 */
sealed class AudioRecordingState

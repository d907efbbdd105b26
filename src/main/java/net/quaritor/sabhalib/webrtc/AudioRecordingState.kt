package net.quaritor.sabhalib.webrtc

/**
 * Sealed, so a when over it must cover error, started and stopped.
 */
sealed class AudioRecordingState

/** The audio device module reported that recording started. */
object AudioRecordingStarted : AudioRecordingState()

/** The audio device module reported that recording stopped; the initial state. */
object AudioRecordingStopped : AudioRecordingState()

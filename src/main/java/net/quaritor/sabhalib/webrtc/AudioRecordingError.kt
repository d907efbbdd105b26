/*
 * Recording state that carries the error text reported by an audio device module callback.
 */
package net.quaritor.sabhalib.webrtc

class AudioRecordingError(val errorMessage: String) : AudioRecordingState()

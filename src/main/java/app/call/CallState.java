package app.call;

/**
 * Recording state of the audio device module, shared by all calls: CallStateActive,
 * CallStateRecording or CallStateIdle.
 */
public abstract class CallState {
}

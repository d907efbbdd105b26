package app.call;

/**
 * Call state while the microphone is recording.
 */
public final class CallStateRecording extends CallState {

  /**
   * Private constructor: instance is the only CallStateRecording ever created.
   */
  private CallStateRecording() {}

  public static final CallStateRecording instance = new CallStateRecording();

}

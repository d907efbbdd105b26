package app.call;

/**
 * Call state for a connected call.
 */
public final class CallStateActive extends CallState {

  /**
   * Private constructor: instance is the only CallStateActive ever created.
   */
  private CallStateActive() {}

  static public final CallStateActive instance = new CallStateActive();

}

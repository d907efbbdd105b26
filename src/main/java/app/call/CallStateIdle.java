package app.call;

/**
 * Call state of an idle call.
 */
public final class CallStateIdle extends CallState {

  /**
   * Private constructor: instance is the only CallStateIdle ever created.
   */
  private CallStateIdle() {}

  public static final CallStateIdle instance = new CallStateIdle();

}

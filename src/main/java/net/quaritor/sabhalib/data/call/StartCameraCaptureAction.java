/*
 * Stateless JavaCallAction singleton; its private constructor means only the shared INSTANCE
 * exists.
 */
package net.quaritor.sabhalib.data.call;

public final class StartCameraCaptureAction extends JavaCallAction {
    private StartCameraCaptureAction() {}

    public static final StartCameraCaptureAction INSTANCE = new StartCameraCaptureAction();
}

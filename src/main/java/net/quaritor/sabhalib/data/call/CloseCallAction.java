/*
 * Stateless JavaCallAction singleton whose private constructor leaves INSTANCE as its only object.
 */
package net.quaritor.sabhalib.data.call;

public final class CloseCallAction extends JavaCallAction {
    private CloseCallAction() {}

    public static final CloseCallAction INSTANCE = new CloseCallAction();
}

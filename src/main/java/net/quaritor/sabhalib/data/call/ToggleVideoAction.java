/*
 * Singleton JavaCallAction with no fields; its private constructor blocks any other instance.
 */
package net.quaritor.sabhalib.data.call;

public final class ToggleVideoAction extends JavaCallAction {
    private ToggleVideoAction() {}

    public static final ToggleVideoAction INSTANCE = new ToggleVideoAction();
}

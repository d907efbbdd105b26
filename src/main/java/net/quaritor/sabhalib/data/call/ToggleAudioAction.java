/*
 * Singleton JavaCallAction with no fields; INSTANCE is the only object created.
 */
package net.quaritor.sabhalib.data.call;

public final class ToggleAudioAction extends JavaCallAction {
    private ToggleAudioAction() {}

    public static final ToggleAudioAction INSTANCE = new ToggleAudioAction();
}

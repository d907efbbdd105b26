/*
 * Stateless JavaCallAction singleton; use the shared INSTANCE, since its constructor is private.
 */
package net.quaritor.sabhalib.data.call;

public final class UpgradeToAudioCallAction extends JavaCallAction {
    private UpgradeToAudioCallAction() {}

    public static final UpgradeToAudioCallAction INSTANCE = new UpgradeToAudioCallAction();
}

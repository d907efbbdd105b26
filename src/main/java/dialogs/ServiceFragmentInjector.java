/*
 * Assigns a SupportManager to a SupportManagerDialog's supportManager field; SupportManagerDialog
 * is the type InjectableDialogBase injects.
 */
package dialogs;

import net.quaritor.sabhalib.SupportManager;

import dagger.MembersInjector;

public abstract class ServiceFragmentInjector implements MembersInjector {

    public static void injectSession(SupportManagerDialog instance, SupportManager session) {
        instance.supportManager = session;
    }

}

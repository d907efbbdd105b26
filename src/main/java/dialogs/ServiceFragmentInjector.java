package dialogs;

import net.quaritor.sabhalib.SupportManager;

import u0.a_2;

public abstract class ServiceFragmentInjector implements a_2 {

    /**
     * Overwrites supportManager on each call, with no null check.
     */
    public static void injectSession(SupportManagerDialog instance, SupportManager session) {
        instance.supportManager = session;
    }

}

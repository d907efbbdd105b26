/*
 * Declares the single method that injects a ContactOptionsFragment's dependencies.
 */
package dialogs;

import net.quaritor.sabhalib.view.support.ContactOptionsFragment;

public interface ContactOptionsFragmentInjector {

    void injectContactOptions(
            ContactOptionsFragment contactOptionsFragment);

}

/*
 * Declares the single method that injects a SelectQueueFragment's dependencies.
 */
package dialogs;

import net.quaritor.sabhalib.view.support.SelectQueueFragment;

public interface SelectQueueFragmentInjector {

    void injectSelectQueue(
            SelectQueueFragment selectQueueFragment);

}

/*
 * Declares the single method that injects a ConnectingFragment's dependencies.
 */
package dialogs;

import net.quaritor.sabhalib.view.support.ConnectingFragment;

public interface ConnectingFragmentInjector {

    void injectConnecting(
            ConnectingFragment connectingFragment);

}

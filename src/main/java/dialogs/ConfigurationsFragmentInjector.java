/*
 * Declares the single method that injects a ConfigurationsFragment's dependencies.
 */
package dialogs;

import net.quaritor.sabhalib.view.support.ConfigurationsFragment;

public interface ConfigurationsFragmentInjector {

    void injectConfigurations(
            ConfigurationsFragment configurationsFragment);

}

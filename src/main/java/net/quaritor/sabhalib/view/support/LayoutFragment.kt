package net.quaritor.sabhalib.view.support

import androidx.annotation.LayoutRes
import dialogs.ConfigurationsFragmentInjector

/**
 * The configuration screen's base: its content layout, injected through its own injector.
 */
abstract class LayoutFragment(@LayoutRes contentLayoutId: Int) : BaseFragment(contentLayoutId) {

    override fun injectInto(component: Any) {
        (component as ConfigurationsFragmentInjector).injectConfigurations(this as ConfigurationsFragment)
    }
}

package net.quaritor.sabhalib.view.support

import androidx.annotation.LayoutRes
import dialogs.SelectQueueFragmentInjector

/**
 * The queue screen's base: its view comes from its view binding; injected through its own
 * injector.
 */
abstract class BindingFragment(@LayoutRes contentLayoutId: Int) : BaseFragment(contentLayoutId) {

    override fun injectInto(component: Any) {
        (component as SelectQueueFragmentInjector).injectSelectQueue(this as SelectQueueFragment)
    }
}

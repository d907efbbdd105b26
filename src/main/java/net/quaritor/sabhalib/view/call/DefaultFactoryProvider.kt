/*
 * Hands out the activity's default ViewModel factory, read again on each call rather than captured
 * at construction.
 */
package net.quaritor.sabhalib.view.call

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

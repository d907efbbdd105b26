/*
 * Returns the activity's ViewModel store whenever called, so callers get the store as it is at
 * call time, not at construction time.
 */
package net.quaritor.sabhalib.view.call

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

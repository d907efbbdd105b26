/*
 * Returns a new Material alert dialog builder for the given context on each call.
 */
package app.util2

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogFactory {
    fun createDialogBuilder(context: Context) = MaterialAlertDialogBuilder(context)
}

/*
 * Confirmation dialog that starts support when the confirm button is pressed and closes on either
 * button.
 */
package dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import app.util2.DialogFactory
import javax.inject.Inject
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.SupportManager

class SupportManagerDialog : InjectableDialogBase() {

    @Inject lateinit var supportManager: SupportManager

    /**
     * Uses the injected supportManager, so injection must have happened before the first click.
     */
    private fun onConfirmClick(dialog: SupportManagerDialog, view: View) {
        dialog.supportManager.startSupport()
        dialog.dismiss()
    }

    private fun onDismissClick(dialog: SupportManagerDialog, view: View) {
        dialog.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = layoutInflater
        val view = inflater.inflate(LayoutIds.supportDialog, null)
        view.findViewById<View>(IdResources.confirmButton).setOnClickListener { onConfirmClick(this, it) }
        view.findViewById<View>(IdResources.cancelButton).setOnClickListener { onDismissClick(this, it) }
        // Both the fragment and the built dialog are set non-cancelable, so back presses and
        // outside taps do not close it; only the two buttons do.
        isCancelable = false
        return DialogFactory.createDialogBuilder(requireContext())
            .setView(view)
            .setCancelable(false)
            .create()
    }
}

/*
 * Builds a dialog from an inflated layout with two buttons. The end-session button calls
 * supportManager.startSupport() and then dismisses, and the cancel button only dismisses.
 * supportManager is injected and must be set before onCreateDialog runs.
 */
package net.quaritor.sabhalib.view.chat

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import javax.inject.Inject
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.SupportManager
import app.util2.DialogFactory

class EndSessionDialogFragment : Hilt_EndSessionDialogFragment() {
    @Inject
    lateinit var supportManager: SupportManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val cameraToggleLayout = layoutInflater
            .inflate(LayoutIds.endSessionDialog, null)
        val postEndSessionButton = cameraToggleLayout
            .findViewById<Button>(IdResources.endSessionButton)
            .apply {
                // The current support state is read but not used
                supportManager
                    .supportStateFlow
                    .value
            }

        postEndSessionButton.setOnClickListener {
            supportManager.startSupport()
            dismiss()
        }

        cameraToggleLayout.findViewById<View>(IdResources.cancelButton)
            .setOnClickListener { dismiss() }

        // The fragment and the built dialog are both set non-cancelable, so only the two buttons
        // close it.
        isCancelable = false
        return DialogFactory.createDialogBuilder(requireContext())
            .setView(cameraToggleLayout)
            .setCancelable(false)
            .create()
    }

    companion object {
        const val TAG = "EndSessionDialogFragment"
    }
}

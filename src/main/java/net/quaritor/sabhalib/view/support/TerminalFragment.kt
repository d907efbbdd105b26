/*
 * Shows a screen whose title and info dialog text come from navigation arguments. On start, it
 * reuses a dialog tagged with the title in the child fragment manager, such as one restored after
 * recreation, and creates and shows a new one only when none is found.
 */
package net.quaritor.sabhalib.view.support

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import dialogs.InfoDialog
import dialogs.TerminalViewModel
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds

class TerminalFragment : Fragment(LayoutIds.terminal) {
    private val viewModel by navArgs<TerminalViewModel>()
    private var dialog: InfoDialog? = null

    // Shows the dialog the first time, dismisses it on later starts.
    override fun onStart() {
        super.onStart()

        // dismiss() returns Unit, which is not null, so the run block runs only while no dialog is
        // held.
        dialog?.dismiss() ?: run {
            val title = requireContext().getString(viewModel.titleRes)
            val description = requireContext().getString(viewModel.descriptionRes)

            view?.findViewById<TextView>(IdResources.terminalTitle)?.let {
                it.text = requireContext().getString(viewModel.titleRes)
            }

            dialog = childFragmentManager.findFragmentByTag(title) as? InfoDialog
            if (dialog == null) {
                dialog = InfoDialog().apply {
                    setTitleAndDescription(title, description)
                }
                dialog?.show(childFragmentManager, title)
            }
        }
    }
}

/*
 * Info dialog that shows a title and description set beforehand and closes only through its close
 * button; when it is dismissed, it navigates to one of two destinations depending on whether
 * support is enabled in the repository's settings.
 */
package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import app.config.ChatRepository
import app.util2.DialogFactory
import app.util2.setCheckedNavItem
import javax.inject.Inject
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.view.SupportNavigationViewModel

class InfoDialog : InjectableDialogBaseTwo() {
    /**
     * Empty until setTitleAndDescription runs; they are read only in onCreateDialog, so that call
     * must come first.
     */
    private var title = ""
    private var description = ""

    @Inject lateinit var configProvider: ChatRepository

    private fun onCloseClick(dialog: InfoDialog, view: View) {
        dialog.dismiss()
    }

    fun setTitleAndDescription(fragmentTitle: String, fragmentDescription: String) {
        title = fragmentTitle
        description = fragmentDescription
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Not cancelable, so back presses and outside taps are ignored and only dismiss calls,
        // such as the one from the close button, end the dialog.
        this.isCancelable = false
        // Use the Builder class for convenient dialog construction
        val inflater = layoutInflater
        val view = inflater.inflate(LayoutIds.infoDialog, null)
        view.findViewById<TextView>(IdResources.titleText).text = title
        view.findViewById<TextView>(IdResources.descriptionText).text = description
        view.findViewById<View>(IdResources.closeButton).setOnClickListener { onCloseClick(this, it) }
        return DialogFactory.createDialogBuilder(requireContext())
            .setView(view)
            .create()
    }

    // navigates once the dialog is dismissed; the destination depends on the settings flag
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val navOptions = SupportNavigationViewModel.navOptions()
        // Settings are read at dismissal, not at creation; when support is disabled, the nav item
        // is checked before navigating.
        when (configProvider.getSettings().supportEnabled) {
            true -> {
                findNavController().navigate(IdResources.enabledDestination, null, navOptions)
            }
            false -> {
                requireActivity().setCheckedNavItem(IdResources.disabledNavItem)
                findNavController().navigate(IdResources.disabledDestination, null, navOptions)
            }
        }
    }
}

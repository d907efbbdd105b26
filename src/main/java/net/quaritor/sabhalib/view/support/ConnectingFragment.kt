/*
 * Shows a connecting screen driven by supportManager.supportStateFlow: a progress view appears
 * while the state is SupportRequestCanceling, and the cancel button, enabled only while the state
 * is SupportRequestNew, opens SupportManagerDialog. onCreateView must inflate the binding before
 * onViewCreated starts the two collectors that write to it.
 */
package net.quaritor.sabhalib.view.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentConnectingBinding
import dialogs.SupportManagerDialog
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.data.support.SupportRequestCanceling
import net.quaritor.sabhalib.data.support.SupportRequestNew
import net.quaritor.sabhalib.view.chat.ChatAdapter

@AndroidEntryPoint
class ConnectingFragment : BaseFragment(LayoutIds.connecting) {

    @Inject
    lateinit var supportManager: SupportManager

    @Inject
    lateinit var chatAdapter: ChatAdapter

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentConnectingBinding

    private fun onCancelClicked(view: View) {
        SupportManagerDialog().show(childFragmentManager, "CancelSupportDialogFragment")
    }

    private fun observeVisibility() {
        // Scoped to the view lifecycle, so collection ends when the view is destroyed and never
        // writes to a stale binding; repeatOnLifecycle cancels it below STARTED and relaunches it
        // on each return.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                supportManager.supportStateFlow
                    .map { it is SupportRequestCanceling }
                    .distinctUntilChanged()
                    .collect {
                        // INVISIBLE rather than GONE keeps the progress view's layout space, so
                        // nothing shifts when it toggles.
                        binding.progressView.visibility = if (it) View.VISIBLE else View.INVISIBLE
                    }
            }
        }
    }

    private fun observeEnabled() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Because distinctUntilChanged follows the boolean map, repeated New states, or
                // moves between two other states, do not reassign isEnabled.
                supportManager.supportStateFlow
                    .map { it is SupportRequestNew }
                    .distinctUntilChanged()
                    .collect {
                        binding.cancelButton.isEnabled = it
                    }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentConnectingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cancelButton.setOnClickListener(this::onCancelClicked)
        observeEnabled()
        observeVisibility()
    }

}

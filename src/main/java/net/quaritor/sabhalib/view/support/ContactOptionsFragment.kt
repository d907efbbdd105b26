/*
 * Shows the text, audio-call and video-call contact options for support and keeps them in step
 * with support state and queue settings. onCreateView inflates the binding, which onViewCreated
 * then needs for the click handlers and for four collectors that run only while the view is at
 * least STARTED. The collectors read supportManager's flows and configProvider's support queue to
 * set which buttons are enabled, visible and marked active, and the availability text. A button
 * press only passes the chosen SupportType to supportManager, so the screen changes only when the
 * observed flows emit. updateLayout runs once, after the first valid layout.
 */
package net.quaritor.sabhalib.view.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.config.ChatRepository
import databinding.ContactOptionsBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.signaling.protocol.SupportType
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.SupportManager
import net.quaritor.sabhalib.data.support.SupportQueueSelected
import net.quaritor.sabhalib.data.support.typeOrdinalOf
import util.inCallState
import util.isConnectedState

class ContactOptionsFragment : BaseFragment(LayoutIds.contactOptions) {

    @Inject
    lateinit var supportManager: SupportManager

    @Inject
    lateinit var configProvider: ChatRepository

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ContactOptionsBinding

    private fun updateLayout() {
        // Converts pixels to dp, using a divisor of at least 1. For example, a 300px button at
        // density 2.0 is 150dp, which drops the icons, while 480px at density 3.0 is 160dp, which
        // keeps them. Only the text button's width is measured, but the result applies to all
        // three options.
        val widthInDp =
            binding.textButton.width / resources.displayMetrics.density.coerceAtLeast(1F)

        // Narrow buttons have no room for the option icons
        if (widthInDp < 160) {
            // Nothing in this class puts the icons back, so removal lasts for this view.
            binding.textIdleIcon.setCompoundDrawables(null, null, null, null)
            binding.audioIdleIcon.setCompoundDrawables(null, null, null, null)
            binding.videoIdleIcon.setCompoundDrawables(null, null, null, null)
        }
    }

    private fun bindClickListeners() {
        // The method references fit View.OnClickListener because each takes a single View, which
        // the handlers ignore.
        binding.textButton.setOnClickListener(::onTextClicked)
        binding.audioButton.setOnClickListener(::onAudioCallClicked)
        binding.videoButton.setOnClickListener(::onVideoCallClicked)
    }

    private fun onTextClicked(view: View) {
        // No view changes here; the active icon follows only when supportStateFlow emits a new
        // type.
        supportManager.setSupportListener(SupportType.TEXT)
    }

    private fun onAudioCallClicked(view: View) {
        supportManager.setSupportListener(SupportType.AUDIO_CALL)
    }

    private fun onVideoCallClicked(view: View) {
        supportManager.setSupportListener(SupportType.VIDEO_CALL)
    }

    /**
     * The back button is hidden by observeSupportEnabled whenever the options are disabled.
     */
    private fun handleBackClick(view: View) {
        supportManager.startSupport()
    }

    private fun observeConfigText() {
        // repeatOnLifecycle cancels collection below STARTED and restarts it on return, so binding
        // is never touched while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                configProvider.observeSupportQueue()
                    .map {
                        if (it.supportEnabled) {
                            StringIds.contactAvailable
                        } else {
                            StringIds.contactUnavailable
                        }
                    }
                    .distinctUntilChanged()
                    .collect { textId ->
                        binding.configText.setText(getString(textId))
                    }
            }
        }
    }

    private fun observeSupportEnabled() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine waits until both flows have emitted, then recomputes on each emission
                // from either one. A selected queue with supportEnabled false still gives false
                // and disables everything.
                supportManager.supportStateFlow.combine(configProvider.observeSupportQueue()) { state, provider ->
                    state is SupportQueueSelected && provider.supportEnabled
                }.distinctUntilChanged()
                    .collect {
                        when (it) {
                            true -> {
                                binding.textButton.isEnabled = true
                                binding.audioButton.isEnabled = true
                                binding.videoButton.isEnabled = true
                                binding.header.setBackButtonVisibility(View.VISIBLE)
                            }
                            false -> {
                                binding.textButton.isEnabled = false
                                binding.audioButton.isEnabled = false
                                binding.videoButton.isEnabled = false
                                // INVISIBLE keeps the header's layout space, unlike GONE.
                                binding.header.setBackButtonVisibility(View.INVISIBLE)
                            }
                        }
                    }
            }
        }
    }

    private fun observeRequestState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                supportManager.supportStateFlow
                    .map { it.typeOrdinalOf }
                    .distinctUntilChanged()
                    .collect { state ->
                        // Mark the requested option as active, or reset all options to idle
                        when (state) {
                            SupportType.TEXT.ordinal -> {
                                binding.textActiveIcon.visibility = View.VISIBLE
                                binding.textIdleIcon.visibility = View.INVISIBLE
                            }
                            SupportType.VIDEO_CALL.ordinal -> {
                                binding.videoActiveIcon.visibility = View.VISIBLE
                                binding.videoIdleIcon.visibility = View.INVISIBLE
                            }
                            SupportType.AUDIO_CALL.ordinal -> {
                                binding.audioActiveIcon.visibility = View.VISIBLE
                                binding.audioIdleIcon.visibility = View.INVISIBLE
                            }
                            else -> {
                                binding.textActiveIcon.visibility = View.INVISIBLE
                                binding.textIdleIcon.visibility = View.VISIBLE
                                binding.videoActiveIcon.visibility = View.INVISIBLE
                                binding.videoIdleIcon.visibility = View.VISIBLE
                                binding.audioActiveIcon.visibility = View.INVISIBLE
                                binding.audioIdleIcon.visibility = View.VISIBLE
                            }
                        }
                    }
            }
        }
    }

    private fun observeContactVisibility() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // No distinctUntilChanged here, so every emission reassigns both visibilities;
                // isVisible = false means GONE.
                supportManager.supportFlow.collect {
                    binding.audioButton.isVisible = it.inCallState
                    binding.videoButton.isVisible = it.isConnectedState
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment host attaches the returned root itself.
        binding = ContactOptionsBinding.inflate(inflater, container, false)
        binding.header.setBackOnClickListener(::handleBackClick)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        // Each observer launches its own coroutine, so call order does not fix the order of
        // updates.
        observeSupportEnabled()
        observeConfigText()
        observeContactVisibility()
        observeRequestState()

        // Before layout the button width is 0, which would give 0dp and strip the icons. That is
        // why updateLayout waits until a real width exists.
        if (view.isLaidOut && !view.isLayoutRequested) {
            updateLayout()
        } else {
            view.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so updateLayout runs only once; later layout changes do
                        // not re-check the width.
                        view.removeOnLayoutChangeListener(this)
                        updateLayout()
                    }
                }
            )
        }
    }
}

/*
 * Shows device, OS and app version details plus live connection, server, chat and banner status on
 * one screen. onViewCreated writes the version labels once, then starts five collectors tied to
 * the view lifecycle's STARTED state. These collectors map or combine injected state flows into
 * label text, a banner and the visibility of the toolbar's navigation button. The binding is
 * created in onCreateView and must exist before any collector touches it. The three combined flows
 * use distinctUntilChanged, so their UI work runs only when the derived pair or flag actually
 * changes.
 */
package net.quaritor.sabhalib.view.support

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.appstate.ChatStateHolder
import app.comm2.CommMux
import app.config.ChatRepository
import app.signaling.RtcSignalingClient
import app.util2.DeviceInfo
import chat.ChatServiceApi
import com.google.android.material.appbar.MaterialToolbar
import databinding.FragmentConfigurationsBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.DimenResources
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.LayoutIds
import net.quaritor.sabhalib.SabhaContext
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.aidl.Connected
import net.quaritor.sabhalib.data.ApplicationAvailable
import net.quaritor.sabhalib.data.chat.ActiveChatRoom

/**
 * Fragment responsible for displaying configuration and runtime status information.
 * Observes connection, server, chat, and availability states and updates the UI accordingly
 */

class ConfigurationsFragment : LayoutFragment(LayoutIds.fragmentConfigurations) {

    /**
     * Injected collaborators must be set before onViewCreated, because every observer reads them
     * as soon as it starts; reading a lateinit field before then throws.
     */
    @Inject
    lateinit var appController: ChatStateHolder
    @Inject
    lateinit var signalingClient: RtcSignalingClient
    @Inject
    lateinit var sabhaConnectionHandler: CommMux
    @Inject
    lateinit var chatManager: ChatServiceApi
    @Inject
    lateinit var configProvider: ChatRepository
    @Inject
    lateinit var sabhaContext: SabhaContext

    /**
     * Assigned in onCreateView; any access before that throws because the field is lateinit.
     */
    private lateinit var binding: FragmentConfigurationsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentConfigurationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The version labels are written once, while the five observers below keep updating their
        // views whenever the view lifecycle is at least STARTED.
        bindVersionInfo()
        observeConnectionStatus()
        observeServerName()
        observeReadyState()
        observeChatTitle()
        observeChatVisibility()
    }

    private fun bindVersionInfo() {
        binding.buildInfo.text = buildInfoText()
        binding.androidVersion.text = androidVersionText()
        binding.appVersion.text = "2026.1.1 Build 2"
    }

    private fun observeConnectionStatus() {
        lifecycleScope.launch {
            // repeatOnLifecycle runs the block each time the view lifecycle reaches STARTED and
            // cancels it when the lifecycle drops below that, so collection pauses while the
            // screen is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // Reduces both states to a pair of flags; for example, ApplicationAvailable with a
                // Connected call state gives (true, true), which showConnectionStatus turns into
                // the connected text.
                combine(
                    appController.state,
                    signalingClient.callState()
                ) { appState, networkState ->
                    (appState is ApplicationAvailable) to (networkState is Connected)
                }.distinctUntilChanged().collect { (chatAvailable, socketState) ->
                    showConnectionStatus(chatAvailable, socketState)
                }
            }
        }
    }

    private fun observeChatTitle() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each config emission becomes one status string, and a disabled chat ignores the
                // audio and video flags. With no distinctUntilChanged here, every emission
                // rewrites the title.
                configProvider.observeMessages()
                    .let { flow ->
                        flow.map { config ->
                            if (config.isChatEnabled()) {
                                chatStatusString(config.canAcceptAudio(), config.canAcceptVideo())
                            } else {
                                getString(StringIds.chatDisabled)
                            }
                        }
                    }.collect { status -> updateTitle(status) }
            }
        }
    }

    private fun observeServerName() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // A raw value equal to the literal "Not available" is replaced by the localized
                // string; any other value is shown unchanged.
                configProvider.observeUnread()
                    .let { flow ->
                        flow.map { rawName ->
                            if (rawName == "Not available") getString(StringIds.notAvailable) else rawName
                        }
                    }.collect { name -> updateServerName(name) }
            }
        }
    }

    private fun observeReadyState() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Pairs the handler's readiness flag with whether the app state is
                // ApplicationAvailable, and handleReady decides the banner from that pair.
                combine(
                    sabhaConnectionHandler.observeState(),
                    appController.state
                ) { isChatReady, appState ->

                    isChatReady to (appState is ApplicationAvailable)
                }.distinctUntilChanged().collect { (chatReady, appReady) ->
                    handleReady(chatReady, appReady)
                }
            }
        }
    }

    private fun observeChatVisibility() {
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The navigation button is visible if support is enabled or a chat room is active;
                // for example, support off with an ActiveChatRoom state still yields true.
                combine(
                    configProvider.observeSupportQueue(),
                    chatManager.connectionState()
                ) { queueEnabled, chatState ->
                    queueEnabled.supportEnabled || (chatState is ActiveChatRoom)
                }.distinctUntilChanged()
                    .collect { visible -> applyChatVisibility(visible) }
            }
        }
    }

    private fun showConnectionStatus(chatAvailable: Boolean, socketState: Boolean) {
        // Branches are checked top down, so a connected socket without chat available falls to
        // else and shows the disconnected text.
        binding.connectionStatus.text = when {
            chatAvailable and socketState -> getString(StringIds.statusConnected)
            chatAvailable -> getString(StringIds.statusAppReady)
            else -> getString(StringIds.statusDisconnected)
        }
    }

    /** Updates chat title text */
    private suspend fun updateTitle(text: String) {
        binding.chatTitle.text = String.format(getString(StringIds.chatTitleFormat), text)
    }

    /** Updates server name text */
    private suspend fun updateServerName(serverName: String) {
        binding.serverName.text = String.format(getString(StringIds.serverNameFormat), serverName)
    }

    /** Updates the banner for the combined ready state */
    private suspend fun handleReady(chatReady: Boolean, appReady: Boolean) {
        // When both flags are true, the banner is reset and hidden; otherwise applyBannerState
        // shows it only when the app is available.
        if (chatReady and appReady) {
            resetBannerView()
        } else {
            applyBannerState(appReady)
        }
    }

    /** Applies state when waiting for chat availability */
    private suspend fun applyBannerState(appReady: Boolean) {
            binding.apply {
                bannerIcon.setImageResource(DimenResources.icBannerActive)
                bannerText.text = getString(StringIds.bannerActive)
                // With appReady false the banner stays hidden, even though its icon and text were
                // just set.
                bannerLayout.visibility = if (appReady) View.VISIBLE else View.GONE
            if (appReady) {
                // The click stops flows through sabhaContext. The listener is cleared whenever the
                // banner hides, so a hidden button carries no action.
                binding.bannerButton.setOnClickListener {
                    sabhaContext.stopFlows()
                }
            } else {
                binding.bannerButton.setOnClickListener(null)
            }
        }
    }

    /** Resets banner to default state */
    private fun resetBannerView() {
        // Restores the default icon and text, hides the banner and drops its click listener.
        binding.apply {
            bannerIcon.setImageResource(DimenResources.icBannerDefault)
            bannerText.text = getString(StringIds.bannerDefault)
            bannerLayout.visibility = View.GONE
            binding.bannerButton.setOnClickListener(null)
        }
    }

    /** Applies chat visibility on toolbar */
    private suspend fun applyChatVisibility(visible: Boolean) {
           // If the reflective lookup returns null, this call does nothing.
           findNavButtonView()?.apply {
               // INVISIBLE keeps the button's space in the toolbar layout, unlike GONE.
               visibility = if (visible) View.VISIBLE else View.INVISIBLE
           }
    }

    /* ----------------- Helpers ----------------- */

    /** Returns chat status based on audio/video capability */
    private fun chatStatusString(
        audioEnabled: Boolean,
        videoEnabled: Boolean
    ): String {
        // Audio is needed for any available status: video without audio falls to else and reads as
        // unavailable.
        return when {
            audioEnabled and videoEnabled ->
                getString(StringIds.chatStatusAudioAndVideo)

            audioEnabled ->
                getString(StringIds.chatStatusAudioOnly)

            else ->
                getString(StringIds.chatStatusUnavailable)
        }
    }

    /** Formats Android version string */
    private fun androidVersionText(): String {
        // Build.VERSION.RELEASE is the user-visible OS version string that fills the format's
        // single placeholder.
        return String.format(
            getString(StringIds.androidVersionFormat),
            Build.VERSION.RELEASE
        )
    }

    /** Formats device manufacturer and model */
    private fun buildInfoText(): String {
        // Manufacturer and model fill the format's two placeholders in that order.
        return String.format(
            getString(StringIds.buildInfoFormat),
            DeviceInfo.instance.manufacturer,
            DeviceInfo.instance.model
        )
    }

    /** Retrieves toolbar navigation button via reflection */
    private fun findNavButtonView(): View? {
        // Any failure here, such as a missing view, an absent field or a value that is not a View,
        // is caught by runCatching and becomes null.
        return runCatching {
            val toolbar =
                requireView().findViewById<MaterialToolbar>(IdResources.toolbar)
            // The superclass is used because getDeclaredField sees only fields declared on that
            // exact class, not inherited ones.
            val field = toolbar.javaClass.superclass
                .getDeclaredField("mNavButtonView")
            // Required before get can read a private field.
            field.isAccessible = true
            field.get(toolbar) as View
        }.getOrNull()
    }
}

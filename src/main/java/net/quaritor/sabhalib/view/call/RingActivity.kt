/*
 * Shows an incoming-call ring screen driven by the shared ring state flow. Accept taps, or an
 * accepted-ring intent extra, go through acceptCall: with microphone permission it starts the call
 * and closes the screen; without it, the state becomes pending-permission and a blocking dialog
 * appears. While resumed, each state change retries acceptance or shows or hides that dialog.
 * While at least created, any not-pending state closes the screen through finishOnce. Destroying
 * the screen while the state is still pending ignores the call.
 */
package net.quaritor.sabhalib.view.call

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.call.RingStateAccepted
import net.quaritor.sabhalib.data.call.RingStateAcceptedPendingPermission
import net.quaritor.sabhalib.data.call.RingStateNotPending
import net.quaritor.sabhalib.data.call.RingStatePending
import net.quaritor.sabhalib.data.call.RingStateRinging
import call.state.RingStateProvider
import app.util2.keepScreenOn
import app.util2.openAppSettings
import app.util2.DialogFactory
import app.util2.PermissionChecker

@AndroidEntryPoint
class RingActivity : RingActivityBase() {
    @Inject
    lateinit var ringStateProvider: RingStateProvider

    private lateinit var audioAcceptButton: View
    private lateinit var videoAcceptButton: View
    private lateinit var rejectButton: View
    private lateinit var transparentColor: ColorDrawable

    private var videoAllowed = false
    private var ringDialog: AlertDialog? = null
    /**
     * Guards finishOnce so the dialog is dismissed and finish() is called once, even when the
     * reject path, the accept path and the state collector all reach it.
     */
    private var finished = false

    private fun finishOnce() {
        if (!finished) {
            finished = true
            dismissDialog()
            finish()
        }
    }

    private fun dismissDialog() {
        ringDialog?.dismiss()
        ringDialog = null
    }

    /**
     * Below API 26 this sets the deprecated window flag. From API 26 it asks KeyguardManager with
     * an empty callback. If the service lookup yields null, nothing happens.
     */
    private fun dismissKeyguard() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
            return
        }
        val manager = getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
        val callback = object : KeyguardManager.KeyguardDismissCallback() {}
        manager?.requestDismissKeyguard(this, callback)
    }

    private fun bindViews() {
        // Defaults to false, which hides the video button. The same value is passed as the allowed
        // flag by both accept buttons.
        videoAllowed = intent.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", false)

        audioAcceptButton = findViewById(R.id.audio_accept_button)
        videoAcceptButton = findViewById(R.id.video_accept_button)
        rejectButton = findViewById(R.id.reject_button)

        transparentColor = ColorDrawable(getColor(R.color.transparent))
        audioAcceptButton.setOnClickListener { onAudioAcceptClick(it) }
        videoAcceptButton.setOnClickListener { onVideoAcceptClick(it) }
        rejectButton.setOnClickListener { onRejectClick(it) }

        videoAcceptButton.isVisible = videoAllowed
    }

    private fun onAudioAcceptClick(view: View) {
        // The audio button passes enabled=false, so with video allowed this builds
        // MediaSetup(false, true).
        acceptRinging(enabled = false, allowed = videoAllowed)
    }

    private fun onVideoAcceptClick(view: View) {
        acceptRinging(enabled = true, allowed = videoAllowed)
    }

    private fun onRejectClick(view: View) {
        rejectPending()
    }

    /**
     * Acts only in RingStateRinging. If acceptCall finds no microphone permission, the state is
     * moved to pending-permission. The resumed collector then retries acceptCall each time the
     * screen resumes, so returning from settings with permission granted starts the call.
     */
    private fun acceptRinging(enabled: Boolean, allowed: Boolean) {
        val mediaSetup = MediaSetup(enabled, allowed)
        val current = ringStateProvider.state.value
        if (current is RingStateRinging) {
            val accepted = acceptCall(current.callId, mediaSetup)
            if (!accepted) {
                ringStateProvider.onCallAcceptedPendingPermission(current.callId, mediaSetup)
            }
        }
    }

    /**
     * Ignores the call only while the state is pending, but closes the screen in every case.
     */
    private fun rejectPending() {
        val current = ringStateProvider.state.value
        if (current is RingStatePending) {
            ringStateProvider.ignoreCall(current.callId)
        }
        finishOnce()
    }

    private fun showDialog() {
        // At most one dialog exists, and it is never shown below RESUMED. Calls made before resume
        // are simply dropped, and the resumed collector shows the dialog later.
        if (ringDialog != null) return
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return

        val dialogView = layoutInflater.inflate(R.layout.ring_dialog, null)
        dialogView.findViewById<View>(R.id.dialog_reject_button).setOnClickListener { rejectPending() }
        dialogView.findViewById<View>(R.id.dialog_settings_button).setOnClickListener { onDialogSettingsClick(it) }

        // Not cancelable, so the dialog's only exits are reject, which closes the screen, or the
        // settings button.
        ringDialog = DialogFactory.createDialogBuilder(this)
            .setView(dialogView)
            .setCancelable(false)
            .setBackground(transparentColor)
            .show()
    }

    private fun onDialogSettingsClick(view: View) {
        openAppSettings()
    }

    /**
     * Records acceptance in the state before starting the call, then closes the screen.
     */
    private fun acceptWithMedia(callId: String, mediaSetup: MediaSetup) {
        ringStateProvider.onCallAccepted(callId, mediaSetup)
        app.startCall(callId, mediaSetup)
        finishOnce()
    }

    /**
     * Returns true only when the accepted extra is set, the state is ringing, and the microphone
     * permission is held. Pending-permission is recorded first, so if permission is missing
     * onCreate continues its normal setup. The resumed collector then picks up that state and
     * shows the dialog, because showDialog does nothing during onCreate.
     */
    private fun handleAcceptedIntent(): Boolean {
        if (!intent.getBooleanExtra("net.quaritor.xsight.controller.RingActivity.extra_ring_accepted", false)) return false

        val ringing = ringStateProvider.state.value
        if (ringing !is RingStateRinging) return false

        findViewById<View>(R.id.ring_content).isVisible = false

        val mediaSetup = MediaSetup(
            intent.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ENABLED", false),
            intent.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", false)
        )

        ringStateProvider.onCallAcceptedPendingPermission(
            ringing.callId,
            mediaSetup
        )
        return acceptCall(ringing.callId, mediaSetup)
    }

    /**
     * Returns the permission result itself: true means the call was started and the screen is
     * finishing, and false means the dialog was requested.
     */
    private fun acceptCall(callId: String, mediaSetup: MediaSetup): Boolean {
        val hasPermission = PermissionChecker.hasMicrophonePermission(context)
        return if (hasPermission) {
            acceptWithMedia(callId, mediaSetup)
            hasPermission
        } else {
            showDialog()
            hasPermission
        }
    }

    private fun observeCreatedState() {
        lifecycleScope.launch {
            // Collection continues while the screen is stopped, so it still closes in the
            // background when the state stops being pending.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                ringStateProvider.state
                    .filter { it is RingStateNotPending }
                    .collect {
                        finishOnce()
                    }
            }
        }
    }

    private fun observeResumedState() {
        lifecycleScope.launch {
            // Branch order matters. Pending-permission is tried first, then ringing without
            // permission shows the dialog, and ringing with permission or accepted dismisses it.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                ringStateProvider.state.collect { state ->
                    when {
                        state is RingStateAcceptedPendingPermission -> {
                            acceptCall(
                                state.callId,
                                state.mediaSetup
                            )
                        }

                        state is RingStateRinging && !PermissionChecker.hasMicrophonePermission(context) ->
                            showDialog()

                        state is RingStateRinging || state is RingStateAccepted ->
                            dismissDialog()
                    }
                }
            }
        }
    }

    private fun observeState() {
        observeResumedState()
        observeCreatedState()
    }

    //prevent back button from finishing the activity
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        //do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ring_activity)

        // A true result means the call already started and the screen is finishing, so views,
        // observers and keyguard handling are skipped.
        if (handleAcceptedIntent()) return
        bindViews()
        observeState()
        keepScreenOn()
        dismissKeyguard()
    }

    override fun onDestroy() {
        super.onDestroy()

        dismissDialog()

        // Covers the screen being destroyed without a user choice, such as by the system, so a
        // pending call is not left pending.
        val current = ringStateProvider.state.value
        if (current is RingStatePending) {
            ringStateProvider.ignoreCall(current.callId)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later intent reads see the new extras, but nothing here re-runs the accept handling.
        setIntent(intent)
    }

    companion object {
        fun createNewTaskIntent(ctx: Context): Intent {
            val intent = Intent(ctx, RingActivity::class.java)
            // NEW_TASK allows starting from a non-activity context. No video extra is set, so the
            // video button stays hidden.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }

        fun createIntent(ctx: Context, isVideoAllowed: Boolean): Intent {
            val intent = Intent(ctx, RingActivity::class.java)
            // Unlike createNewTaskIntent, this adds no NEW_TASK flag, so the caller must be able
            // to start an activity without it.
            intent.putExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", isVideoAllowed)
            return intent
        }
    }
}

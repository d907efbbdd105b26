/*
 * Shows a running call on screen and moves it between full screen, a draggable window-manager
 * overlay and the system picture-in-picture. onCreate reads the call id and video flags from the
 * launching intent, inflates rootView and hands a CallViewSetup to the call manager. Many
 * lifecycle-bound coroutines then collect flows from the view model and the call manager. Each
 * stores the new value in a field and refreshes only the views that depend on it. Leaving the
 * screen goes through resolvePipMode, while onResume and restoreFromPip put rootView back as
 * content. The shared flags interfaceMinimized, smallViewIsFull, overlayPipEntered,
 * nativePipEntered and finishing decide which views show, until releaseAndFinish ends the screen
 * once the call is over.
 */
package net.quaritor.sabhalib.view.call

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Icon
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.trackPipAnimationHintView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.getRouteLabelRes
import audiodevice.AudioDeviceStateHolder
import app.callstate.CallSnapshot
import app.callstate.PeerCallHolder
import app.callstate.isConnected
import app.callstate.isLiveConnected
import app.call.ui.AudioDeviceBottomSheet
import app.call.ui.CallChatViewModel
import app.call.ui.CallParticipantsAdapter
import app.call.ui.CallViewSetup
import app.call.ui.CameraSettingsSheet
import app.call.ui.FloatingViewGestureListener
import callui.PipManager
import app.call.ui.PipMode
import camera.state.CameraFirstFrameState
import camera.state.CallEvent
import camera.state.NullVideoSource
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import mu.KLogging
import app.audio2.CallDisconnectEvent
import app.audio2.AudioCallEvent
import app.audio2.NullAudioSource
import app.audio2.isLive
import net.quaritor.sabhalib.CallManager2
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.SabhaSurfaceViewRender
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.data.call.ActiveCall
import net.quaritor.sabhalib.view.EndSessionButton
import net.quaritor.sabhalib.view.RoomNameTextView
import net.quaritor.sabhalib.view.chat.EndSessionDialogFragment
import call.state.RingStateProvider
import app.call.WebRtcHub
import solsaRen.peerconnection.PeerCallInfo
import peer.call.MediaTrackState
import unread.UnreadTracker
import app.util2.BuildFlags
import app.util2.PermissionChecker
import app.util2.keepScreenOn
import app.util2.showPermissionSnackbar
import app.util2.startAnimation
import app.util2.stopAnimation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt

class CallActivity : CallActivityBase() {

    /**
     * Read from onCreate onward, through initViews, resolvePipMode and updateOverlayState, so it
     * has to be assigned before the activity is created; reading an unassigned lateinit throws.
     */
    lateinit var pipManager: PipManager

    /**
     * Supplies the camera, mic, track and audio-device flows collected in initViews, and receives
     * the capture, toggle, camera-switch, device-selection and leave commands.
     */
    lateinit var callManager: CallManager2

    /**
     * Told when the call is accepted (onCreate) and when it is established with its start time
     * (startChronometer).
     */
    lateinit var ringStateProvider: RingStateProvider

    /**
     * Supplies a per-chat count that collectTextChat maps to a boolean for the text chat button.
     */
    lateinit var unreadTracker: UnreadTracker

    /**
     * A missing extra yields the literal "NO_CALL_ID"; onCreate compares against the same literal
     * and finishes at once, so the two strings must stay identical.
     */
    private val callId: String by lazy {
        intent.getStringExtra("net.quaritor.sabhalib.bundle.key.CALL_ID") ?: "NO_CALL_ID"
    }

    /**
     * Defaults to false when absent; it only travels into the MediaSetup that onCreate builds.
     */
    private val videoEnabled: Boolean by lazy {
        intent.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ENABLED", false)
    }

    /**
     * Also gates the video controls in initViews: when false, the toggle-video, camera-switch and
     * camera-settings buttons are hidden even if the manager supports video.
     */
    private val videoAllowed: Boolean by lazy {
        intent.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", false)
    }

    private lateinit var callViewSetup: CallViewSetup

    private lateinit var rootView: View

    private lateinit var fullViewSurface: SabhaSurfaceViewRender

    private lateinit var smallViewSurface: SabhaSurfaceViewRender

    private lateinit var cameraSwitchButton: ImageView

    private lateinit var toggleMuteButton: ImageView

    internal lateinit var switchToTextChatButton: ImageView

    private lateinit var disconnectButton: ImageView

    private lateinit var toggleVideoButton: ImageView

    private lateinit var cameraSettingsButton: ImageView

    private lateinit var audioSelectDeviceButtonLayout: ViewGroup

    private lateinit var audioSelectDeviceButton: ImageView

    private lateinit var audioSelectDeviceDropdown: ImageView

    private lateinit var fullscreenCurtain: View

    private lateinit var chronometer: Chronometer

    private lateinit var toolbar: Toolbar

    internal lateinit var roomNameTextView: RoomNameTextView

    private lateinit var titleDelimiter: View

    private lateinit var callControlsDelimiter: View

    private lateinit var callControlButtons: ConstraintLayout

    private lateinit var expandAllView: View

    private lateinit var pipMaximize: ImageView

    private lateinit var pipMic: ImageView

    private lateinit var pipClose: ImageView

    private lateinit var connectingImage: ImageView

    internal lateinit var endSessionButton: EndSessionButton

    private lateinit var waitingLayout: ViewGroup

    private lateinit var techIcon: ImageView

    private lateinit var callUsersView: RecyclerView

    private lateinit var presenterView: ViewGroup

    private lateinit var presenterName: TextView

    /**
     * FLAG_CANCEL_CURRENT replaces the previous pending broadcast each time getPipParams rebuilds
     * the actions. FLAG_IMMUTABLE keeps the holder of the pending intent from filling in or
     * changing it.
     */
    private val pipFlags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE

    /**
     * Wraps the active call from the latest participant snapshot, starting from a holder around
     * null. isFullViewLive, isSmallViewLive and setInterfaceMinimized read it, and
     * collectCallState reacts when it changes.
     */
    private val callStateFlow = MutableStateFlow(PeerCallHolder(null))

    /**
     * The lambda's callId parameter shadows the activity field, so joinCall gets the id the
     * adapter passes, not the id of this screen.
     */
    private val callUsersAdapter = CallParticipantsAdapter { callId, userId ->
        callViewModel.joinCall(callId, userId)
    }

    /**
     * True while the call is shown in either pip form. Most visibility helpers combine it with
     * their own condition, so no full-screen control shows in the small window.
     */
    private var interfaceMinimized = false

    /**
     * Built once when the activity object is constructed. initViews sets position, gravity, token
     * and size, and the overlay code later changes size and position before each updateViewLayout.
     */
    private val pipLayoutParams: WindowManager.LayoutParams = createOverlayLayoutParams()

    /**
     * Read once in initViews and used only to place the first overlay position.
     */
    private var screenWidth = 0

    private var screenHeight = 0

    /**
     * Collapsed overlay size in pixels. It also gives the native pip aspect ratio and the bounds
     * passed to the drag listener.
     */
    private val pipSize: Size by lazy {
        Size(
            resources.getDimensionPixelSize(R.dimen.pip_width),
            resources.getDimensionPixelSize(R.dimen.pip_height),
        )
    }

    /**
     * Size the overlay grows to while its buttons are shown; startPipWatch and onExpandTap set it
     * back to pipSize.
     */
    private val pipExpandedSize: Size by lazy {
        Size(
            resources.getDimensionPixelSize(R.dimen.pip_expanded_width),
            resources.getDimensionPixelSize(R.dimen.pip_expanded_height),
        )
    }

    /**
     * Applied by setCameraCaptureDisabled with SRC_IN, which paints the icon's opaque pixels in
     * this color and keeps its shape.
     */
    private val tintColor: Int by lazy {
        getColor(R.color.disabled_button_tint)
    }

    private lateinit var progressBarLayout: ViewGroup

    private lateinit var progressBarText: TextView

    /**
     * Set to the user count of every participant snapshot in updateParticipants.
     */
    private val participantCountFlow = MutableStateFlow(0)

    /**
     * Each of these three jobs is a pending delayed hide. A new request cancels the old job before
     * launching its own, so timers never stack.
     */
    private var controlsHideJob: Job? = null

    private var toolbarHideJob: Job? = null

    private var pipControlsHideJob: Job? = null

    /**
     * Track state codes last seen by isCallInfoChanged. Starting at 0 means the first info counts
     * as changed unless both of its codes are 0.
     */
    private var lastVideoStateCode = 0

    private var lastAudioStateCode = 0

    /**
     * Holds only the permission snackbar, so the next permission prompt and
     * hideFragmentsOnMinimize can dismiss it. The timeout snackbar in updatePeerCallInfo is not
     * kept here.
     */
    private var snackbar: Snackbar? = null

    /**
     * Tracks whether rootView was added as an overlay window. setAttachedToWindowManager acts only
     * when the value changes, so repeated calls never add the view twice.
     */
    private var attachedToWindowManager = false

    /**
     * True after the user swaps surfaces: the full surface then shows the local video and the
     * small one the peer. The live checks, showFullScreenPeer and clearFullView all branch on it.
     */
    private var smallViewIsFull = false

    private lateinit var audioDeviceBottomSheet: AudioDeviceBottomSheet

    private lateinit var cameraSettingsBottomSheet: CameraSettingsSheet

    /**
     * Set by releaseAndFinish. Afterwards onUserLeaveHint enters no pip, and updateOverlayState
     * and onExpandTap no longer relaunch the activity.
     */
    private var finishing = false

    private lateinit var layoutManager: GridLayoutManager

    // Receives the toggle-mic action of the picture-in-picture window.
    private val pipActionReceiver = object : BroadcastReceiver() {
        // Registered only while inPipModeFlow is true (see observePipMode). The intent's content
        // is ignored, so any matching broadcast toggles the mic.
        override fun onReceive(context: Context?, intent: Intent?) {
            toggleMic()
        }
    }

    /**
     * Set by resolvePipMode when the system accepted native pip. onResume clears it and syncs the
     * minimized state with isInPictureInPictureMode.
     */
    private var nativePipEntered = false

    /**
     * switchToTextChat clears it so the next onUserLeaveHint skips pip; that hint then sets it
     * back to true for later departures.
     */
    private var enterPipOnLeave = true

    /**
     * Follows the system pip state through onPictureInPictureModeChanged. It drives the receiver
     * registration, whether onResume restores full screen, and whether mic changes rebuild the pip
     * params.
     */
    private val inPipModeFlow = MutableStateFlow(false)

    /**
     * True while the custom overlay holds rootView. updateWindowLayout touches the window manager
     * only then, and restoreFromPip does nothing while it is set.
     */
    private var overlayPipEntered = false

    /**
     * Starts at the null source instance, which toggleVideo reads as "not capturing yet" and
     * answers by starting capture instead of toggling.
     */
    private var cameraState: CallEvent = NullVideoSource.INSTANCE

    private var micState: AudioCallEvent = NullAudioSource.INSTANCE

    /**
     * Both track states start as ENDED, so icons and live checks treat media as off until the
     * first emission.
     */
    private var videoTrackState = MediaTrackState.ENDED

    private var audioTrackState = MediaTrackState.ENDED

    internal val callViewModel: CallChatViewModel by viewModels()

    /**
     * resolvePipMode has side effects: it may already swap in the placeholder layout and attach
     * the overlay, or enter native pip. Its result then goes to both enterPip and handleBackPress.
     */
    override fun onBackPressed() {
        logger.debug { "onBackPressed" }
        val pipMode = resolvePipMode()
        enterPip(pipMode)
        handleBackPress(pipMode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without the call id ends here before any view or manager setup, so none of the
        // lateinit views are assigned in this instance.
        if (callId == "NO_CALL_ID") {
            logger.warn { "CallActivity created without call id. This can occur due to implementation error, or if the activity is being launched as the call is closed. " }
            finish()
            return
        }
        WebRtcHub.init(applicationContext)
        val mediaSetup = MediaSetup(videoEnabled, videoAllowed)
        ringStateProvider.onCallAccepted(callId, mediaSetup)
        observePipMode()
        initViews()
        keepScreenOn()
        // Needs smallViewSurface, which initViews assigns, so this line has to stay after
        // initViews.
        callViewSetup = CallViewSetup(callId, mediaSetup, smallViewSurface)
        callManager.setCallView(callViewSetup)
    }

    override fun onDestroy() {
        logger.debug { "onDestroy isChangingConfigurations:$isChangingConfigurations" }
        // The overlay is detached before the activity is torn down, so rootView is not left in the
        // window manager after the activity goes.
        setAttachedToWindowManager(false)
        super.onDestroy()
        // Leaves the call only on a real destroy; during a configuration change the activity is
        // recreated and the call goes on.
        if (callManager.callFlow().value is ActiveCall && !isChangingConfigurations) {
            leaveCall()
        }
        // The receiver may never have been registered; unregisterPipActionReceiver absorbs that
        // case.
        unregisterPipActionReceiver()
    }

    override fun onPause() {
        super.onPause()
        (connectingImage.drawable as AnimatedVectorDrawable).stopAnimation()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        logger.debug { "onPictureInPictureModeChanged $isInPictureInPictureMode" }
        inPipModeFlow.value = isInPictureInPictureMode
    }

    override fun onResume() {
        logger.debug { "onResume ${hashCode()}" }
        super.onResume()
        (connectingImage.drawable as AnimatedVectorDrawable).startAnimation()
        // Outside system pip, the placeholder layout replaces the content and the overlay is
        // detached without relaunching. restoreFromPip is posted to the main looper, so it runs
        // after this callback has returned.
        if (!inPipModeFlow.value) {
            setContentView(R.layout.call_pip_placeholder)
            updateOverlayState(false, false)
            overlayPipEntered = false
            Handler(Looper.getMainLooper()).post { restoreFromPip(this) }
            // After a native pip session, the minimized state follows the current system flag:
            // still in pip gives minimized with NATIVE, otherwise full screen with NONE.
            if (nativePipEntered) {
                nativePipEntered = false
                setInterfaceMinimized(isInPictureInPictureMode)
                enterPip(if (isInPictureInPictureMode) PipMode.NATIVE else PipMode.NONE)
            }
        }
    }

    override fun onUserLeaveHint() {
        logger.debug { "onUserLeaveHint ${hashCode()} enter pip: $enterPipOnLeave" }
        // Uses the same resolve step as the back button, then hands the mode to leavePip. The flag
        // is only reset on the other path, where it was false or the screen is finishing.
        if (enterPipOnLeave && !finishing) {
            val pipMode = resolvePipMode()
            enterPip(pipMode)
            leavePip(pipMode)
            return
        }
        enterPipOnLeave = true
    }

    private fun initViews() {
        val inflater = layoutInflater
        // Inflated without a parent, so rootView can later move between the activity content and
        // the window manager as an overlay.
        rootView = inflater.inflate(R.layout.call_view, null)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        fullViewSurface = rootView.findViewById<SabhaSurfaceViewRender>(R.id.full_view_surface)
        smallViewSurface = rootView.findViewById<SabhaSurfaceViewRender>(R.id.small_view_surface)
        connectingImage = rootView.findViewById<ImageView>(R.id.connecting_image)
        endSessionButton = rootView.findViewById<EndSessionButton>(R.id.end_session_button)
        waitingLayout = rootView.findViewById<ViewGroup>(R.id.waiting_layout)
        techIcon = rootView.findViewById<ImageView>(R.id.tech_icon)
        callUsersView = rootView.findViewById<RecyclerView>(R.id.call_users_view)
        presenterView = rootView.findViewById<ViewGroup>(R.id.presenter_view)
        presenterName = rootView.findViewById<TextView>(R.id.presenter_name)
        // One span with horizontal orientation lays the participants out in a single scrolling
        // row.
        layoutManager = GridLayoutManager(applicationContext, 1, RecyclerView.HORIZONTAL, false)
        callUsersView.layoutManager = layoutManager
        callUsersView.adapter = callUsersAdapter
        // No item animator, so frequent snapshot updates redraw rows without change animations.
        callUsersView.itemAnimator = null
        callControlsDelimiter = rootView.findViewById<View>(R.id.call_controls_delimiter)
        callControlButtons = rootView.findViewById<ConstraintLayout>(R.id.call_control_buttons)
        audioSelectDeviceButtonLayout = rootView.findViewById<ViewGroup>(R.id.audio_select_device_button_layout)
        audioSelectDeviceButton = rootView.findViewById<ImageView>(R.id.audio_select_device_button)
        audioSelectDeviceDropdown = rootView.findViewById<ImageView>(R.id.audio_select_device_dropdown)
        disconnectButton = rootView.findViewById<ImageView>(R.id.disconnect_button)
        cameraSwitchButton = rootView.findViewById<ImageView>(R.id.camera_switch_button)
        toggleMuteButton = rootView.findViewById<ImageView>(R.id.toggle_mute_button)
        switchToTextChatButton = rootView.findViewById<ImageView>(R.id.switch_to_text_chat_button)
        toggleVideoButton = rootView.findViewById<ImageView>(R.id.toggle_video_button)
        cameraSettingsButton = rootView.findViewById<ImageView>(R.id.camera_settings_button)
        fullscreenCurtain = rootView.findViewById<View>(R.id.fullscreen_curtain)
        toolbar = rootView.findViewById<Toolbar>(R.id.toolbar)
        roomNameTextView = toolbar.findViewById<RoomNameTextView>(R.id.room_name)
        titleDelimiter = rootView.findViewById<View>(R.id.title_delimiter)
        chronometer = rootView.findViewById<Chronometer>(R.id.chronometer)
        expandAllView = rootView.findViewById<View>(R.id.expand_all_view)

        // Places the small surface's video above the full-view surface; both render through
        // surface views, whose z-order is set separately from the view hierarchy.
        smallViewSurface.setZOrderMediaOverlay(true)

        toolbar.setNavigationOnClickListener { goBack() }
        fullViewSurface.setOnClickListener { onFullViewTap() }
        disconnectButton.setOnClickListener { leaveCall() }
        toggleMuteButton.setOnClickListener { toggleMic() }
        // Both sheets are created once and reused; showAudioDeviceSheet and
        // showCameraSettingsSheet check isAdded before showing them.
        audioDeviceBottomSheet = callViewModel.createDeviceListener()
        cameraSettingsBottomSheet = callViewModel.createSettingsListener()
        audioSelectDeviceButton.setOnClickListener { showAudioDeviceSheet() }
        toggleVideoButton.setOnClickListener { toggleVideo() }
        cameraSwitchButton.setOnClickListener { onSwitchCameraClick() }
        // Taps on the overlay go to showPipControls, and drags report a new position that
        // applyPipPosition applies.
        setPipTouchHandler(expandAllView) { showPipControls() }
        pipMaximize = rootView.findViewById<ImageView>(R.id.pip_maximize)
        pipMic = rootView.findViewById<ImageView>(R.id.pip_mic)
        pipClose = rootView.findViewById<ImageView>(R.id.pip_close)
        pipMaximize.setOnClickListener { onExpandTap() }
        pipMic.setOnClickListener { toggleMic() }
        pipClose.setOnClickListener { onPipCloseClick() }
        progressBarLayout = rootView.findViewById<ViewGroup>(R.id.progress_bar_layout)
        progressBarText = rootView.findViewById<TextView>(R.id.progress_bar_text)
        progressBarText.text = getString(R.string.call_progress_connecting)
        endSessionButton.setOnClickListener { showEndSessionDialog() }
        lifecycleScope.launch { observeCallEnd() }
        lifecycleScope.launch { startChronometer() }
        // The view model's full-screen peer decides what the large surface shows; null clears it.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callViewModel.fullScreenPeer.collect { info ->
                    if (info != null) {
                        showFullScreenPeer(info)
                    } else {
                        clearFullView()
                    }
                }
            }
        }
        // First overlay offset from the anchored edges: a 1080 by 2340 px screen gives x = 54 and
        // y = 234 px.
        pipLayoutParams.x = (screenWidth * 0.05).roundToInt()
        pipLayoutParams.y = (screenHeight * 0.1).roundToInt()
        // bottom | end
        pipLayoutParams.gravity = 8388693
        pipLayoutParams.token = Binder()
        pipLayoutParams.packageName = packageName
        pipLayoutParams.width = pipSize.width
        pipLayoutParams.height = pipSize.height
        collectPeerCallInfo()
        collectTextChat()
        collectAudioDevices()
        // Video controls start disabled and tinted with the "on" icon. collectCameraState and
        // collectVideoTrackState enable and update them as the camera reports, and the switch
        // button is hidden with a single camera.
        if (callManager.isVideoSupported() && videoAllowed) {
            toggleVideoButton.setCameraCaptureDisabled()
            cameraSwitchButton.setCameraCaptureDisabled()
            setVideoOnIcon()
            collectCameraState()
            collectVideoTrackState()
            cameraSwitchButton.visibility = if (!callManager.hasMultipleCameras()) View.GONE else View.VISIBLE
        } else {
            toggleVideoButton.visibility = View.GONE
            cameraSwitchButton.visibility = View.GONE
            cameraSettingsButton.visibility = View.GONE
        }
        // The mute button starts disabled with the muted icons until collectMicState and
        // collectAudioTrackState report. Without audio support, the pip mic button and the audio
        // device picker are hidden as well.
        if (callManager.isAudioSupported()) {
            toggleMuteButton.setCameraCaptureDisabled()
            showMicIconsOff()
            collectMicState()
            collectAudioTrackState()
        } else {
            toggleMuteButton.visibility = View.GONE
            pipMic.visibility = View.GONE
            audioSelectDeviceButtonLayout.visibility = View.GONE
        }
        trackPipHintView()
        collectParticipants()
        collectCallState()
        collectCameraSettings()
        collectPresenterName()
        // Each block restarts whenever the lifecycle reaches STARTED and stops on STOPPED, so the
        // end button and participant bindings are rebuilt after every return to the foreground.
        lifecycleScope.launch { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { collectEndButton() } }
        lifecycleScope.launch { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { ParticipantsBinder(this@CallActivity) } }
    }

    /**
     * Tries the overlay first. setContentView removes rootView from the activity content, since
     * the window manager cannot add a view that still has a parent, then updateOverlayState
     * attaches it. Otherwise native pip is requested, and NONE means neither form was entered.
     */
    private fun resolvePipMode(): PipMode {
        if (pipManager.isOverlayPipEnabled()) {
            logger.debug { "Enter overlay pip" }
            setContentView(R.layout.call_pip_placeholder)
            setInterfaceMinimized(true)
            updateOverlayState(true, false)
            overlayPipEntered = true
            return PipMode.CUSTOM
        }
        nativePipEntered = tryEnterNativePip()
        logger.debug { "Able to enter native PIP: $nativePipEntered" }
        return if (nativePipEntered) {
            PipMode.NATIVE
        } else {
            PipMode.NONE
        }
    }

    private fun tryEnterNativePip(): Boolean {
        return try {
            if (pipManager.isNativePipSupported() && pipManager.isNativePipAllowed()) {
                // Returns the system's answer. An IllegalStateException from the system is logged
                // and treated as not entered.
                enterPictureInPictureMode(getPipParams(this))
            } else {
                false
            }
        } catch (e: IllegalStateException) {
            logger.error("Failed to enter native pip $e")
            false
        }
    }

    private fun switchToTextChat(peerId: String) {
        logger.debug { "switchToTextChat $peerId" }
        // Pip is entered here explicitly, so the flag stops the following onUserLeaveHint from
        // resolving a pip mode again.
        enterPipOnLeave = false
        enterPip(resolvePipMode())
        app.openChatRoom(peerId)
    }

    /**
     * The toast is shown before the camera switch is requested.
     */
    private fun onSwitchCameraClick() {
        val message = applicationContext.getString(R.string.camera_switch_message)
        showToast(message)
        callManager.switchCamera()
    }

    /**
     * The listener is rebound on every call, so the button always opens the latest chat id; while
     * minimized the button stays hidden.
     */
    private fun showSwitchToTextChat(peerId: String) {
        switchToTextChatButton.visibility = if (!interfaceMinimized) View.VISIBLE else View.GONE
        switchToTextChatButton.setOnClickListener { switchToTextChat(peerId) }
    }

    private fun hideSwitchToTextChat() {
        switchToTextChatButton.visibility = View.GONE
        switchToTextChatButton.setOnClickListener(null)
    }

    /**
     * Works in three steps: without mic permission it replaces any shown snackbar with the
     * permission prompt; before capture has started it starts capture; only otherwise does it
     * toggle. The first tap after a permission grant therefore starts capture.
     */
    private fun toggleMic() {
        logger.debug { "onToggleMic" }
        if (!PermissionChecker.hasMicrophonePermission(applicationContext)) {
            snackbar?.dismiss()
            snackbar = showPermissionSnackbar(toggleMuteButton, 0)
            return
        }
        if (micState is NullAudioSource) {
            logger.debug { "Mic is not capturing yet, start capture." }
            callManager.startAudioCapture(callId)
            return
        }
        callManager.toggleAudio(callId)
    }

    private fun toggleVideo() {
        logger.debug { "onToggleVideo" }
        if (!PermissionChecker.hasCameraPermission(applicationContext)) {
            snackbar?.dismiss()
            snackbar = showPermissionSnackbar(toggleVideoButton, 0)
            return
        }
        if (cameraState is NullVideoSource) {
            logger.debug { "Camera is not capturing yet, start capture." }
            callManager.startVideoCapture(callId)
            return
        }
        callManager.toggleVideo(callId)
    }

    /**
     * Context of whatever currently hosts rootView (activity content or overlay window). It is
     * null when that context is not an Activity.
     */
    private fun getRootContext(): Context? = (rootView.parent as View).context as? Activity

    /**
     * UNKNOWN shows the connecting text and every other state the waiting text. The waiting and
     * progress layouts show only while not connected and not minimized.
     */
    private fun updatePeerCallInfo(info: PeerCallInfo) {
        val isConnected = info.connectionState == PeerCallInfo.ConnectionState.CONNECTED
        val isTimedOut = info.connectionState == PeerCallInfo.ConnectionState.CONNECTION_TIMED_OUT
        val isVideoLive = info.videoTrackState == MediaTrackState.LIVE
        val progressText = if (info.connectionState == PeerCallInfo.ConnectionState.UNKNOWN) {
            R.string.call_progress_connecting
        } else {
            R.string.call_progress_waiting
        }
        progressBarText.text = getString(progressText)
        progressBarLayout.visibility = if (!isConnected && !interfaceMinimized) View.VISIBLE else View.GONE
        waitingLayout.visibility = if (!isConnected && !interfaceMinimized) View.VISIBLE else View.GONE
        techIcon.setImageResource(if (isConnected) R.drawable.ic_tech_connected else R.drawable.ic_tech_waiting)
        // Shown on every emission whose state is CONNECTION_TIMED_OUT, not only the first.
        if (isTimedOut) {
            logger.debug { "Full screen peer is timed out, notify user" }
            Snackbar.make(progressBarLayout, getString(R.string.peer_connection_timed_out), Snackbar.LENGTH_LONG).show()
        }
        // isCallInfoChanged records the new codes as it compares, so calling it a second time for
        // the same info would return false.
        val isChanged = isCallInfoChanged(info)
        // Controls stay hidden only if they are already hidden, the peer video is live, the peer
        // is not connected and no track code changed. Example: controls hidden, video LIVE,
        // CONNECTED gives true, so they show and the auto-hide restarts.
        setControlsVisible(
            !(callControlButtons.visibility != View.VISIBLE && isVideoLive && !isConnected && !isChanged),
        )
        // After a swap the small surface shows the peer, so its visibility depends on this peer
        // info.
        if (smallViewIsFull) {
            updateSmallView()
        }
    }

    private fun showFullScreenPeer(info: PeerCallInfo) {
        // The surfaces are swapped back first, so the peer's source goes onto the full surface and
        // not onto the local preview.
        if (smallViewIsFull) {
            swapSurfaces()
        }
        fullViewSurface.setVideoSource(info.stats)
        val isConnected = info.connectionState == PeerCallInfo.ConnectionState.CONNECTED
        progressBarLayout.visibility = if (!isConnected && !interfaceMinimized) View.VISIBLE else View.GONE
        waitingLayout.visibility = if (!isConnected && !interfaceMinimized) View.VISIBLE else View.GONE
        techIcon.setImageResource(if (isConnected) R.drawable.ic_tech_connected else R.drawable.ic_tech_waiting)
        val isChanged = isCallInfoChanged(info)
        // Unlike updatePeerCallInfo, controls show here when connected or when a track code
        // changed; otherwise they are hidden.
        setControlsVisible(isConnected || isChanged)
    }

    private fun clearFullView() {
        if (smallViewIsFull) {
            swapSurfaces()
        }
        fullViewSurface.setVideoSource(null)
        fullViewSurface.invalidate()
    }

    /**
     * Reports whether either track code differs from the stored pair, then stores the new pair.
     * Example: stored (0, 0) and info (1, 0) gives true and stores (1, 0); the same info again
     * gives false.
     */
    private fun isCallInfoChanged(info: PeerCallInfo): Boolean {
        val videoCode = info.videoTrackState.value
        val audioCode = info.audioTrackState.value
        val isChanged = videoCode != lastVideoStateCode || audioCode != lastAudioStateCode
        lastVideoStateCode = videoCode!!
        lastAudioStateCode = audioCode!!
        return isChanged
    }

    /**
     * The presenter label is hidden when minimized, while the participant row shows, or when no
     * name is set.
     */
    private fun updatePresenterView() {
        val isPresenterHidden = interfaceMinimized ||
            callUsersView.visibility == View.VISIBLE ||
            presenterName.text.isNullOrEmpty()
        presenterView.visibility = if (isPresenterHidden) View.GONE else View.VISIBLE
    }

    /**
     * The small surface shows and accepts taps only in full screen and only when the source it
     * displays is live; a tap swaps the surfaces.
     */
    private fun updateSmallView() {
        if (!interfaceMinimized && isSmallViewLive()) {
            smallViewSurface.setOnClickListener { swapSurfaces() }
            smallViewSurface.isEnabled = true
            smallViewSurface.visibility = View.VISIBLE
        } else {
            smallViewSurface.setOnClickListener(null)
            smallViewSurface.isEnabled = false
            smallViewSurface.visibility = View.GONE
        }
    }

    /**
     * The camera can only be switched while the local video track is LIVE.
     */
    private fun updateSwitchCameraIcon() {
        logger.debug { "updateSwitchCameraIcon $videoTrackState" }
        if (videoTrackState == MediaTrackState.LIVE) {
            cameraSwitchButton.setCameraCaptureEnabled()
        } else {
            cameraSwitchButton.setCameraCaptureDisabled()
        }
    }

    private fun updateToggleMicButton() {
        logger.debug { "updateToggleMicButton $audioTrackState" }
        if (audioTrackState == MediaTrackState.LIVE) {
            setMicIcons()
        } else {
            showMicIconsOff()
        }
        // In native pip the params are rebuilt, so the mic action's icon follows the audio track;
        // this needs API 26 and the Oreo build flag.
        if (Build.VERSION.SDK_INT >= 26 && inPipModeFlow.value && BuildFlags.instance.isAtLeastOreo()) {
            setNativePipParams()
        }
    }

    /**
     * Enabled for CallDisconnectEvent and NullAudioSource and disabled for every other mic state.
     */
    private fun updateToggleMicEnabled() {
        logger.debug { "updateToggleMicEnabled ${micState.javaClass.simpleName}" }
        val value = micState
        if (value is CallDisconnectEvent || value is NullAudioSource) {
            toggleMuteButton.setCameraCaptureEnabled()
        } else {
            toggleMuteButton.setCameraCaptureDisabled()
        }
    }

    /**
     * Enabled for CameraFirstFrameState and NullVideoSource and disabled for every other camera
     * state.
     */
    private fun updateToggleVideoEnabled() {
        logger.debug { "updateToggleVideoEnabled ${cameraState.javaClass.simpleName}" }
        val value = cameraState
        if (value is CameraFirstFrameState || value is NullVideoSource) {
            toggleVideoButton.setCameraCaptureEnabled()
        } else {
            toggleVideoButton.setCameraCaptureDisabled()
        }
    }

    /**
     * A LIVE track shows the ic_video_on drawable through setVideoOffIcon; any other state shows
     * ic_video_off through setVideoOnIcon.
     */
    private fun updateToggleVideoIcon() {
        logger.debug { "updateToggleVideoIcon $videoTrackState" }
        if (videoTrackState == MediaTrackState.LIVE) {
            setVideoOffIcon()
        } else {
            setVideoOnIcon()
        }
    }

    private fun setVideoOnIcon() {
        toggleVideoButton.setImageResource(R.drawable.ic_video_off)
        toggleVideoButton.contentDescription = getString(R.string.video_disabled_description)
    }

    private fun setVideoOffIcon() {
        toggleVideoButton.setImageResource(R.drawable.ic_video_on)
        toggleVideoButton.contentDescription = getString(R.string.video_enabled_description)
    }

    private fun setMicIcons() {
        toggleMuteButton.setImageResource(R.drawable.ic_mic_on)
        pipMic.setImageResource(R.drawable.ic_pip_mic_on)
        toggleMuteButton.contentDescription = getString(R.string.mic_unmuted_description)
        pipMic.contentDescription = getString(R.string.mic_unmuted_description)
    }

    private fun showMicIconsOff() {
        toggleMuteButton.setImageResource(R.drawable.ic_mic_off)
        pipMic.setImageResource(R.drawable.ic_pip_mic_off)
        toggleMuteButton.contentDescription = getString(R.string.mic_muted_description)
        pipMic.contentDescription = getString(R.string.mic_muted_description)
    }

    /**
     * Enabling clears the tint filter, so the icon shows its own colors again.
     */
    private fun ImageView.setCameraCaptureEnabled() {
        isEnabled = true
        clearColorFilter()
    }

    private fun ImageView.setCameraCaptureDisabled() {
        isEnabled = false
        setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
    }

    /**
     * The drag listener's Triple carries x, y and gravity, in that order. It is ignored while
     * detached, so a late drag event leaves the window manager alone.
     */
    private fun applyPipPosition(position: Triple<Int, Int, Int>) {
        if (attachedToWindowManager) {
            pipLayoutParams.x = position.first
            pipLayoutParams.y = position.second
            pipLayoutParams.gravity = position.third
            updateWindowLayout()
        }
    }

    /**
     * updateViewLayout throws IllegalArgumentException for a view that is not attached;
     * startPipWatch catches that case.
     */
    private fun updateWindowLayout() {
        if (overlayPipEntered) {
            windowManager.updateViewLayout(rootView, pipLayoutParams)
        }
    }

    /**
     * The active call of the snapshot feeds callStateFlow, so collectCallState can refresh the
     * views when it changes.
     */
    private fun updateParticipants(snapshot: CallSnapshot) {
        callStateFlow.value = PeerCallHolder(snapshot.activeCall)
        callUsersAdapter.updateParticipants(snapshot)
        participantCountFlow.value = snapshot.users.size
    }

    // Hides the pip controls and shrinks the overlay back after a while.
    private fun startPipWatch() {
        // Cancelling first keeps one timer alive; each tap on the overlay restarts the 5000 ms
        // countdown.
        pipControlsHideJob?.cancel()
        pipControlsHideJob = lifecycleScope.launch {
            delay(5000L)
            hidePipViews()
            // Only the custom overlay is shrunk back to pipSize; native pip has no window params
            // to change here.
            if (interfaceMinimized && pipManager.isOverlayPipEnabled()) {
                try {
                    pipLayoutParams.width = pipSize.width
                    pipLayoutParams.height = pipSize.height
                    updateWindowLayout()
                } catch (e: IllegalArgumentException) {
                    logger.warn { "Call view no longer attached to window manager" }
                }
            }
        }
    }

    /**
     * Once awaitCall returns, the screen is released and closed. The coroutine belongs to
     * lifecycleScope, so it is cancelled if the activity is destroyed first.
     */
    private fun observeCallEnd() {
        lifecycleScope.launch {
            callViewModel.awaitCall()
            releaseAndFinish()
        }
    }

    /**
     * Converts the wall-clock start into the chronometer's elapsed-realtime base. Example: a start
     * 90000 ms ago sets base to elapsedRealtime minus 90000, and the display reads 01:30. A start
     * in the future is clamped to 0 elapsed.
     */
    private fun startChronometer() {
        lifecycleScope.launch {
            val startedMs = callViewModel.loadCallContext()
            val elapsed = (System.currentTimeMillis() - startedMs).coerceAtLeast(0L)
            chronometer.base = SystemClock.elapsedRealtime() - elapsed
            chronometer.start()
            ringStateProvider.onCallEstablished(callId, startedMs)
        }
    }

    /**
     * A StateFlow emits only on change, so the receiver is registered once per pip entry and
     * unregistered when pip ends. RECEIVER_NOT_EXPORTED limits deliveries to broadcasts from this
     * app.
     */
    private fun observePipMode() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                inPipModeFlow.collect { inPipMode ->
                    if (inPipMode) {
                        ContextCompat.registerReceiver(
                            this@CallActivity,
                            pipActionReceiver,
                            IntentFilter("net.quaritor.sabhalib.view.call.pip_toggle_mic_action"),
                            ContextCompat.RECEIVER_NOT_EXPORTED,
                        )
                    } else {
                        unregisterPipActionReceiver()
                    }
                }
            }
        }
    }

    private fun collectPeerCallInfo() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callViewModel.fullScreenPeerState.collect { info ->
                    updatePeerCallInfo(info)
                }
            }
        }
    }

    private fun collectTextChat() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels the running unread collection when the chat id changes or
                // becomes null, so the button never follows an old room.
                callViewModel.roomCalls.collectLatest { chatId ->
                    if (chatId != null) {
                        showSwitchToTextChat(chatId)
                        // The button's icon is active while the room has unread messages.
                        unreadTracker.observeAcks(chatId).map { it > 0 }.collect(SwitchIconUpdater(this@CallActivity))
                    } else {
                        hideSwitchToTextChat()
                    }
                }
            }
        }
    }

    private fun collectAudioDevices() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callManager.audioDeviceState().collect { state ->
                    if (state == null) {
                        initializeAudioPicker()
                    } else if (state.isSelectable) {
                        showAudioDeviceChoices(state)
                    } else {
                        showAudioDeviceToggle(state)
                    }
                }
            }
        }
    }

    private fun collectCameraState() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callManager.cameraState(callId).collect { state ->
                    cameraState = state
                    updateToggleVideoEnabled()
                }
            }
        }
    }

    private fun collectVideoTrackState() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callManager.videoTrackState(callId).collect { state ->
                    videoTrackState = state
                    updateToggleVideoIcon()
                    updateSwitchCameraIcon()
                    updateControlsVisibility()
                    updateSmallView()
                }
            }
        }
    }

    /**
     * Unlike the other media collectors this one runs only while STARTED, and it picks up the
     * current state again on each return to the foreground.
     */
    private fun collectMicState() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                callManager.micState(callId).collect { state ->
                    micState = state
                    updateToggleMicEnabled()
                }
            }
        }
    }

    private fun collectAudioTrackState() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callManager.audioTrackState(callId).collect { state ->
                    audioTrackState = state
                    updateToggleMicButton()
                }
            }
        }
    }

    /**
     * trackPipAnimationHintView suspends and keeps the pip source rect hint in line with
     * rootView's on-screen bounds.
     */
    private fun trackPipHintView() {
        lifecycleScope.launch {
            if (BuildFlags.instance.isAtLeastOreo()) {
                try {
                    trackPipAnimationHintView(rootView)
                } catch (e: IllegalStateException) {
                    // Kotlin's CancellationException is a subclass of IllegalStateException, so it
                    // is rethrown to let coroutine cancellation proceed.
                    if (e is CancellationException) {
                        throw e
                    }
                    logger.info { "Failed to track pip animation view hint $e" }
                }
            }
        }
    }

    private fun collectParticipants() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                callViewModel.callStates.collect { snapshot ->
                    updateParticipants(snapshot)
                }
            }
        }
    }

    private fun collectCallState() {
        lifecycleScope.launch {
            // previousState survives restarts of the inner block. The StateFlow's first emission
            // equals it and is skipped, so only real changes refresh the views.
            var previousState = callStateFlow.value
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                callStateFlow.collect { state ->
                    if (state != previousState) {
                        previousState = state
                        updateControlsVisibility()
                        updateSmallView()
                    }
                }
            }
        }
    }

    /**
     * Only the "available" case is handled: once set, the settings listener stays bound.
     */
    private fun collectCameraSettings() {
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                callViewModel.cameraSettingsAvailable.collect { available ->
                    if (available) {
                        enableCameraSettings()
                    }
                }
            }
        }
    }

    private fun collectPresenterName() {
        lifecycle.coroutineScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                callViewModel.presenterName.collect { name ->
                    presenterName.text = name
                    updatePresenterView()
                }
            }
        }
    }

    private fun setNativePipParams() = setPictureInPictureParams(getPipParams(this))

    /**
     * A mic action is added only if the system allows at least one action and the mic is live. Its
     * icon shows off unless the audio track is LIVE. The aspect ratio is pipSize's width over
     * height, e.g. 320 by 180 px gives 16:9.
     */
    private fun getPipParams(activity: CallActivity): PictureInPictureParams {
        val actions = ArrayList<RemoteAction>()
        val notAudible = audioTrackState != MediaTrackState.LIVE
        if (activity.maxNumPictureInPictureActions >= 1 && micState.isLive()) {
            val toggleMicIntent = PendingIntent.getBroadcast(
                activity,
                0,
                Intent("net.quaritor.sabhalib.view.call.pip_toggle_mic_action"),
                pipFlags,
            )
            val toggleMicIcon = Icon.createWithResource(
                activity,
                if (notAudible) R.drawable.ic_pip_mic_off else R.drawable.ic_pip_mic_on,
            )
            // DST tint mode keeps the icon's own pixels, so a tint applied by the system leaves
            // its colors unchanged.
            actions.add(
                RemoteAction(
                    toggleMicIcon.setTintMode(PorterDuff.Mode.DST),
                    getString(R.string.pip_toggle_mic),
                    getString(R.string.pip_toggle_mic),
                    toggleMicIntent,
                ),
            )
        }
        return PictureInPictureParams.Builder()
            .setAspectRatio(Rational(pipSize.width, pipSize.height))
            .setActions(actions)
            .build()
    }

    /**
     * The toolbar's navigation button takes the same pip path as the system back button.
     */
    private fun goBack() = onBackPressed()

    /**
     * Acts only when the controls are hidden; showing them also restarts the auto-hide timers.
     */
    private fun onFullViewTap() {
        if (callControlButtons.visibility != View.VISIBLE) {
            setControlsVisible(true)
            refreshView(rootView)
        }
    }

    private fun swapSurfaces() {
        // The flag flips before the refreshes, so updateSmallView and updateControlsVisibility
        // read the new arrangement.
        smallViewIsFull = !smallViewIsFull
        smallViewSurface.swapVideoSource(fullViewSurface)
        updateSmallView()
        updateControlsVisibility()
    }

    /**
     * No toast appears when rootView's host context is not an Activity.
     */
    private fun showToast(message: String) {
        val context = getRootContext()
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The flag is set first because setControlsVisible and updateSmallView read it. Minimizing
     * shrinks the tech icon to 30% of the height and restoring sets it back to 12%. Minimizing
     * also removes every fragment and, in overlay mode, starts the pip auto-hide.
     */
    private fun setInterfaceMinimized(isMinimize: Boolean) {
        logger.debug { "setInterfaceMinimized $isMinimize" }
        interfaceMinimized = isMinimize
        val isOverlayPipView = pipManager.isOverlayPipEnabled()
        setControlsVisible(!isMinimize)
        updateSmallView()
        if (isMinimize) {
            // The close button shows only in the overlay; in native pip it stays invisible.
            pipClose.visibility = if (isOverlayPipView) View.VISIBLE else View.INVISIBLE
            if (isOverlayPipView) {
                startPipWatch()
            }
            expandAllView.visibility = View.VISIBLE
            waitingLayout.visibility = View.GONE
            val params = techIcon.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentHeight = 0.3f
            techIcon.layoutParams = params
            hideFragmentsOnMinimize()
            return
        }
        expandAllView.visibility = View.GONE
        progressBarText.visibility = View.VISIBLE
        // The waiting layout comes back only while the active call is not connected.
        if (!callStateFlow.value.isConnected()) {
            waitingLayout.visibility = View.VISIBLE
        }
        val params = techIcon.layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintPercentHeight = 0.12f
        techIcon.layoutParams = params
        hidePipViews()
    }

    /**
     * Removes every fragment held by supportFragmentManager, including any audio or camera bottom
     * sheet and the end-session dialog.
     */
    private fun hideFragmentsOnMinimize() {
        snackbar?.dismiss()
        val children = supportFragmentManager.fragments
        if (children.isNotEmpty()) {
            val transaction = supportFragmentManager.beginTransaction()
            children.forEach { fragment -> transaction.remove(fragment) }
            transaction.commit()
        }
    }

    /**
     * Every control shows only when not minimized and visible is true. updateControlsVisibility
     * runs before the curtain is read, so isFullScreenLive reflects the current video state.
     */
    private fun setControlsVisible(visible: Boolean) {
        val isControlsVisible = !interfaceMinimized and visible
        callControlButtons.visibility =
            if (isControlsVisible) View.VISIBLE else View.GONE
        callUsersView.visibility = if (!interfaceMinimized and visible) View.VISIBLE else View.GONE
        toolbar.visibility = if (!interfaceMinimized and visible) View.VISIBLE else View.GONE
        updateControlsVisibility()
        updatePresenterView()
        val isFullScreenLive =
            (fullscreenCurtain.visibility != View.VISIBLE) and !interfaceMinimized

        switchToTextChatButton.visibility =
            if (!interfaceMinimized and visible) View.VISIBLE else View.GONE

        disconnectButton.visibility =
            if (!interfaceMinimized and visible) View.VISIBLE else View.GONE
        // The dimming added by showPipControls is cleared, and the pip buttons are raised above
        // the other children.
        expandAllView.alpha = 0f
        pipMic.bringToFront()
        pipMaximize.bringToFront()
        pipClose.bringToFront()
        controlsHideJob?.cancel()
        toolbarHideJob?.cancel()
        // Controls hide by themselves after 5000 ms only when peer video fills the screen (curtain
        // hidden). In an audio-only call they stay until hidden another way.
        if (isFullScreenLive && visible) {
            controlsHideJob = lifecycleScope.launch {
                delay(5000L)
                callControlButtons.visibility = View.GONE
                callUsersView.visibility = View.GONE
                updatePresenterView()
            }
        }
        // A second job hides the toolbar, the chat button and the disconnect button after the same
        // delay.
        if (isFullScreenLive && visible) {
            toolbarHideJob = lifecycleScope.launch {
                delay(5000L)
                toolbar.visibility = View.GONE
                switchToTextChatButton.visibility = View.GONE
                disconnectButton.visibility = View.GONE
            }
        }
    }

    private fun hidePipViews() {
        expandAllView.alpha = 0f
        pipMaximize.visibility = View.INVISIBLE
        pipMic.visibility = View.INVISIBLE
        pipClose.visibility = View.INVISIBLE
    }

    private fun updateControlsVisibility() {
        val hasPeerVideo = isFullViewLive()
        val isToolbarVisible = toolbar.visibility == View.VISIBLE
        val isControlsVisible = callControlButtons.visibility == View.VISIBLE
        // The curtain covers the full view when it has no live video. INVISIBLE keeps its place in
        // the layout, and setControlsVisible reads this value.
        fullscreenCurtain.visibility = if (!hasPeerVideo) View.VISIBLE else View.INVISIBLE
        titleDelimiter.visibility =
            if (!hasPeerVideo && !interfaceMinimized && isToolbarVisible) View.VISIBLE else View.INVISIBLE
        callControlsDelimiter.visibility =
            if (hasPeerVideo || interfaceMinimized || !isControlsVisible) View.INVISIBLE else View.VISIBLE
    }

    // With swapped surfaces the full view shows the local video.
    private fun isFullViewLive(): Boolean {
        return if (smallViewIsFull) {
            videoTrackState == MediaTrackState.LIVE
        } else {
            callStateFlow.value.isLiveConnected()
        }
    }

    /**
     * Mirror of isFullViewLive: unswapped, the small surface shows the local video.
     */
    private fun isSmallViewLive(): Boolean {
        return if (smallViewIsFull) {
            callStateFlow.value.isLiveConnected()
        } else {
            videoTrackState == MediaTrackState.LIVE
        }
    }

    /**
     * The overlay grows before the buttons appear. The mic button shows only while the mic is
     * live. Returning true tells the gesture detector the tap was consumed.
     */
    private fun showPipControls(): Boolean {
        pipLayoutParams.width = pipExpandedSize.width
        pipLayoutParams.height = pipExpandedSize.height
        updateWindowLayout()
        // If the buttons already show, the tap only resizes and the hide timer is not restarted.
        if (pipMaximize.visibility == View.INVISIBLE) {
            pipMaximize.visibility = View.VISIBLE
            pipMic.visibility = if (micState.isLive()) View.VISIBLE else View.INVISIBLE
            pipClose.visibility = View.VISIBLE
            expandAllView.setBackgroundColor(Color.BLACK)
            expandAllView.alpha = 0.33f
            startPipWatch()
        }
        return true
    }

    /**
     * Minimized with overlay enabled attaches rootView; minimized in native pip only sets the
     * flag. Restoring without restoreActivity detaches the overlay, and with it relaunches the
     * activity unless finishing.
     */
    private fun updateOverlayState(minimized: Boolean, restoreActivity: Boolean) {
        val isOverlayPip = pipManager.isOverlayPipEnabled()
        interfaceMinimized = minimized
        if (minimized) {
            if (isOverlayPip) {
                setAttachedToWindowManager(true)
            }
        } else {
            if (!restoreActivity) {
                setAttachedToWindowManager(false)
                return
            }
            if (!finishing) {
                app.startActivityWithLauncher(newResumeIntent(applicationContext))
            }
        }
    }

    /**
     * windowManager is accessed with a safe call; removal goes through removeRootView, which
     * catches its errors.
     */
    private fun setAttachedToWindowManager(attached: Boolean) {
        if (attachedToWindowManager != attached) {
            attachedToWindowManager = attached
            if (attached) {
                windowManager?.addView(rootView, pipLayoutParams)
            } else {
                removeRootView()
            }
        }
    }

    /**
     * Only the overlay is closed and the activity is not relaunched; the call is not left here.
     */
    private fun onPipCloseClick() {
        hidePipViews()
        updateOverlayState(false, false)
        enterPip(PipMode.NONE)
    }

    /**
     * The screen does not close here; observeCallEnd finishes it once the view model reports the
     * call is over.
     */
    private fun leaveCall() {
        callManager.leaveCall(callId)
    }

    /**
     * showNow on a fragment that is already added throws, so a second tap while the sheet is open
     * is ignored.
     */
    private fun showAudioDeviceSheet() {
        if (!audioDeviceBottomSheet.isAdded) {
            audioDeviceBottomSheet.showNow(supportFragmentManager, "AudioDeviceBottomSheet")
        }
    }

    private fun showCameraSettingsSheet() {
        if (!cameraSettingsBottomSheet.isAdded) {
            cameraSettingsBottomSheet.showNow(supportFragmentManager, "CameraSettingsBottomSheet")
        }
    }

    private fun showEndSessionDialog() {
        EndSessionDialogFragment().show(supportFragmentManager, "EndSessionDialogFragment")
    }

    /**
     * The touch listener returns the detector's result, so only gestures the listener handles
     * consume the event.
     */
    private fun setPipTouchHandler(view: View, onTap: () -> Boolean) {
        val detector = GestureDetector(
            applicationContext,
            FloatingViewGestureListener(view, onTap, pipSize) { position ->
                applyPipPosition(position)
            },
        )
        view.setOnTouchListener { _, motionEvent -> detector.onTouchEvent(motionEvent) }
    }

    /**
     * The overlay is sized back and its buttons hidden before removal. Then the activity is
     * relaunched so rootView can return as content.
     */
    private fun onExpandTap() {
        if (!finishing) {
            pipLayoutParams.width = pipSize.width
            pipLayoutParams.height = pipSize.height
            updateWindowLayout()
            hidePipViews()
            // This removal does not clear attachedToWindowManager. The flag is cleared when
            // onResume calls updateOverlayState(false, false), and removeRootView's catch absorbs
            // that second removal.
            removeRootView()
            updateOverlayState(false, true)
        }
    }

    /**
     * Any exception is logged instead of thrown, so detaching a view that is not attached does no
     * harm.
     */
    private fun removeRootView() {
        try {
            windowManager?.removeView(rootView)
        } catch (e: Exception) {
            logger.warn { "Error in removeRootView: $e" }
        }
    }

    private fun unregisterPipActionReceiver() {
        try {
            unregisterReceiver(pipActionReceiver)
        } catch (e: IllegalArgumentException) {
            logger.debug { "Pip action receiver was not registered, ignoring" }
        }
    }

    /**
     * A restore posted from onResume can run after resolvePipMode has attached the overlay; this
     * check then leaves rootView in the window manager.
     */
    private fun restoreFromPip(activity: CallActivity) {
        if (activity.isFinishing || activity.overlayPipEntered) {
            return
        }

        activity.setInterfaceMinimized(false)
        activity.enterPip(PipMode.NONE)
        // Replaces the overlay's window params left on rootView with match-parent params before it
        // becomes the content again.
        activity.rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        activity.setContentView(activity.rootView)
    }

    private fun initializeAudioPicker() {
        audioSelectDeviceButtonLayout.visibility = View.GONE
    }

    /**
     * The listener is set again because showAudioDeviceToggle may have replaced it with a direct
     * device switch.
     */
    private fun showAudioDeviceChoices(state: AudioDeviceStateHolder.AudioDeviceState) {
        audioSelectDeviceButtonLayout.visibility = View.VISIBLE
        audioSelectDeviceDropdown.visibility = View.VISIBLE
        audioSelectDeviceButton.setOnClickListener { showAudioDeviceSheet() }
        audioDeviceBottomSheet.updateState(state)
        audioSelectDeviceButton.setImageResource(
            state.selectedDevice.getRouteLabelRes(),
        )
    }

    private fun showAudioDeviceToggle(state: AudioDeviceStateHolder.AudioDeviceState) {
        audioSelectDeviceButtonLayout.visibility = View.VISIBLE
        audioSelectDeviceDropdown.visibility = View.GONE
        audioSelectDeviceButton.setImageResource(state.selectedDevice.getRouteLabelRes())
        // Each device other than the selected one rebinds the listener, so the last such device in
        // the list is the one a tap selects. With devices A and B and A selected, a tap selects B.
        for (device in state.availableDevices) {
            if (device != state.selectedDevice) {
                audioSelectDeviceButton.setOnClickListener { callManager.selectAudioDevice(device) }
            }
        }
    }

    /**
     * The button opens the camera settings sheet only after the view model reports settings as
     * available.
     */
    private fun enableCameraSettings() {
        cameraSettingsButton.setOnClickListener { showCameraSettingsSheet() }
    }

    /**
     * Surfaces are released and the chronometer stopped before the overlay is detached. finishing
     * is set before navigation and finish, so later callbacks skip pip and relaunch.
     */
    private fun releaseAndFinish() {
        smallViewSurface.release()
        fullViewSurface.release()
        chronometer.stop()
        setAttachedToWindowManager(false)
        finishing = true
        app.navigateBackFrom(this)
        finish()
    }

    /**
     * Used after controls reappear, so rootView redraws and lays out again.
     */
    private fun refreshView(view: View) {
        view.invalidate()
        view.requestLayout()
    }

    /**
     * KLogging provides the logger used throughout the activity.
     */
    companion object : KLogging() {

        /**
         * API 26 and later need TYPE_APPLICATION_OVERLAY for app overlays, and older versions use
         * TYPE_SYSTEM_ERROR. NOT_FOCUSABLE with NOT_TOUCH_MODAL keeps the overlay from taking key
         * focus and lets touches outside it reach the windows behind. RGB_565 has no alpha
         * channel.
         */
        private fun createOverlayLayoutParams(): WindowManager.LayoutParams {
            return WindowManager.LayoutParams(
                if (Build.VERSION.SDK_INT >= 26) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                },
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGB_565,
            )
        }

        /**
         * Intent that brings the running call screen back to the front.
         */
        fun newResumeIntent(ctx: Context): Intent {
            // Carries no call id extra. A new instance created from it would take the NO_CALL_ID
            // path in onCreate and finish, so it only has an effect when an existing instance is
            // brought forward.
            val call = Intent(ctx, CallActivity::class.java)
            // Needed because the caller passes a non-activity context, such as applicationContext
            // in updateOverlayState.
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return call
        }

        /**
         * Intent that opens the call screen for the given call.
         *
         * @param callId call ID
         * @param mediaSetup enabled and allowed video of the call
         */
        fun newIntent(
            ctx: Context,
            callId: String,
            mediaSetup: MediaSetup,
        ): Intent {
            // The extra keys have to match the literals read by the lazy properties callId,
            // videoEnabled and videoAllowed.
            val call = Intent(ctx, CallActivity::class.java)
            call.putExtra("net.quaritor.sabhalib.bundle.key.CALL_ID", callId)
            call.putExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ENABLED", mediaSetup.isVideoEnabled)
            call.putExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ALLOWED", mediaSetup.isVideoAllowed)
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return call
        }
    }
}

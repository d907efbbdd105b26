/*
 * Checks that leaving the call screen during a call keeps the call going in a small window, and
 * that this window's mic toggle mutes the user as the server sees it. Both tests take an active
 * call screen from ScreensTest and wait for the server to report the user's audio track as live.
 * They then fire the user-leaving callback. One test lets the platform's picture in picture run
 * and sends the window's mic broadcast by hand. The other turns picture in picture off through app
 * ops while allowing overlays, so the screen must draw its own overlay window once it stops.
 */
package net.quaritor.sabhalib.view.call

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.test.platform.app.InstrumentationRegistry
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.view.ScreensTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import peer.call.MediaTrackKind
import peer.call.MediaTrackState

/** Leaving the call screen during a call keeps the call in picture in picture, with its mic toggle. */
@RunWith(RobolectricTestRunner::class)
class PictureInPictureTest {
    private val app = ScreensTest()
    private val context = RuntimeEnvironment.getApplication()
    private val instrumentation = InstrumentationRegistry.getInstrumentation()

    /**
     * Set only by leaveCallScreen, which every test calls before touching it.
     */
    private lateinit var screen: CallActivity

    /**
     * Stops the server ScreensTest started, so none is left running into the next test.
     */
    @After
    fun stopServer() = app.stopServer()

    // The user's mic as the server tells the agent.
    private fun micAtAgent(): MediaTrackState? =
        app.server.calls.values.last().media[app.server.userId]?.tracks?.firstOrNull { it.kind == MediaTrackKind.AUDIO }?.state

    // The call screen with the mic recording, as the user leaves the app (home, recents).
    private fun leaveCallScreen() {
        screen = app.activeCallScreen()
        // Waiting for LIVE first means a later MUTED can only come from the toggle under test.
        app.awaitUntil("the microphone live") { micAtAgent() == MediaTrackState.LIVE }
        // This runs onUserLeaveHint, the callback that home and recents trigger on a device.
        instrumentation.callActivityOnUserLeaving(screen)
    }

    @Test
    fun leavingEntersNativePictureInPictureWhereAllowedAndItsMicActionMutes() {
        // The feature must be set before leaving, because the screen is already in picture in
        // picture right after the leave callback.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        leaveCallScreen()

        assertTrue(screen.isInPictureInPictureMode)
        // The system's part: it tells the screen and pauses it; the window's mic action sends its broadcast.
        screen.onPictureInPictureModeChanged(true, screen.resources.configuration)
        instrumentation.callActivityOnPause(screen)
        // The action string must match the one the screen's receiver listens for; setPackage
        // limits delivery to this app.
        context.sendBroadcast(Intent("net.quaritor.sabhalib.view.call.pip_toggle_mic_action").setPackage(context.packageName))
        app.awaitUntil("muted at the agent") { micAtAgent() == MediaTrackState.MUTED }
    }

    @Test
    fun withNativePictureInPictureTurnedOffTheOverlayShowsWhenAllowedAndItsMicMutes() {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // MODE_ERRORED for the picture-in-picture app op stands for the user turning it off for
        // this app, while the device feature itself stays available.
        shadowOf(context.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, context.applicationInfo.uid, context.packageName, AppOpsManager.MODE_ERRORED)
        // Overlays are allowed, so the screen has a way to show the call other than picture in
        // picture.
        ShadowSettings.setCanDrawOverlays(true)
        leaveCallScreen()
        // Pause and stop are what the system delivers when the screen goes to the background
        // without entering picture in picture.
        instrumentation.callActivityOnPause(screen)
        instrumentation.callActivityOnStop(screen)

        // single() fails on zero or on several overlay windows, so a duplicate overlay also fails
        // the test.
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views
            .single { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
        // A tap on the overlay shows its buttons.
        val area = overlay.findViewById<View>(R.id.expand_all_view)
        // obtain takes a down time of 0, an event time of 10, the action, x and y of 5 and meta
        // state 0; a down followed by an up at the same point reads as a tap.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { area.dispatchTouchEvent(MotionEvent.obtain(0, 10, it, 5f, 5f, 0)) }
        val mic = overlay.findViewById<View>(R.id.pip_mic)
        assertEquals(View.VISIBLE, mic.visibility)
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button is wired.
        assertTrue(mic.performClick())
        app.awaitUntil("muted at the agent") { micAtAgent() == MediaTrackState.MUTED }
        // The icon description is checked only after the agent sees the mute, and it is polled
        // because it may change later.
        app.awaitUntil("the muted icon") { mic.contentDescription == context.getString(R.string.mic_muted_description) }
    }
}

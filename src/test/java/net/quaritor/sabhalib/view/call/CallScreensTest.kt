/*
 * Drives the incoming-call screen and the screen-capture prompt under Robolectric against the
 * application's own dependency graph. The ringing helper sets up RingActivity first. It then
 * reaches the call manager through an AskScreenCaptureActivity, feeds that manager's ring state an
 * invite, and waits until the ring screen's own provider reports ringing for CALL. The tests then
 * press a button or a dialog button and check the next started activity, the ring state and
 * whether the screen finishes. The waits pass only because the ring screen and the capture screen
 * reach the same ring state provider.
 */
package net.quaritor.sabhalib.view.call

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import app.signaling.awaitUntil
import net.quaritor.sabhalib.CallManagerImpl
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.view.AskScreenCaptureActivity
import net.quaritor.sabhalib.data.call.RingStateAccepted
import net.quaritor.sabhalib.data.call.RingStateClosed
import net.quaritor.sabhalib.data.call.RingStateRinging
import net.quaritor.sabhalib.data.protocol.messages.CallInviteRequestBody
import net.quaritor.sabhalib.signaling.protocol.CallMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The ring and screen-capture screens over the Application's graph. */
@RunWith(RobolectricTestRunner::class)
class CallScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun ringing(): RingActivity {
        // The ring screen is fully set up before the invite arrives, so it is already watching its
        // ring state when ringing begins.
        val screen = Robolectric.buildActivity(RingActivity::class.java, RingActivity.createIntent(app, true)).setup().get()
        // The graph's call manager, as the screen-capture screen gets it; an agent's invite rings in its ring state.
        val manager = Robolectric.buildActivity(AskScreenCaptureActivity::class.java).create().get().callManager as CallManagerImpl
        // The invite's call mode is video, which is why the audio test still expects the video
        // accept button to be shown.
        manager.ringStateProvider.onInviteReceived(CallInviteRequestBody(ROOM, CALL, callMode = CallMode.VIDEO_CALL_MODE), 30_000, 3)
        // The ring state changes asynchronously, so returning earlier would let a test press
        // buttons before the screen has reacted to the invite.
        awaitUntil("ringing") { (screen.ringStateProvider.state.value as? RingStateRinging)?.callId == CALL }
        return screen
    }

    @Test
    fun theScreenCaptureScreenHandsTheGrantToTheCallManager() {
        val screen = Robolectric.buildActivity(AskScreenCaptureActivity::class.java).setup().get()
        // Setting up the screen starts the system's capture prompt for a result; the test takes
        // that prompt's intent so it can answer it.
        val prompt = shadowOf(screen).nextStartedActivityForResult.intent
        val grant = Intent("grant")

        // Answering with RESULT_OK and a data intent is how the user allowing capture arrives; the
        // screen must hand on that same intent object and then close.
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, grant)

        assertEquals(grant, screen.callManager.screenCapturePermissionResult)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun acceptingAudioOpensTheCallScreenWithVideoOff() {
        // The recording permission is granted before the screen starts, so no microphone dialog is
        // expected here, unlike the rejection test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = ringing()
        assertTrue(screen.findViewById<View>(R.id.video_accept_button).visibility == View.VISIBLE)

        screen.findViewById<View>(R.id.audio_accept_button).performClick()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component?.className)
        assertEquals(CALL, started.getStringExtra("net.quaritor.sabhalib.bundle.key.CALL_ID"))
        // The default is true, so a missing extra fails the check instead of passing as false.
        assertFalse(started.getBooleanExtra("net.quaritor.sabhalib.bundle.key.IS_VIDEO_ENABLED", true))
        awaitUntil("accepted") { screen.ringStateProvider.state.value is RingStateAccepted }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withoutTheMicrophoneItsDialogRejectsAndTheScreenCloses() {
        // No recording permission is granted in this test, so the ring screen shows its microphone
        // dialog.
        val screen = ringing()
        awaitUntil("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_reject_button).performClick()

        // The closed state is compared by value, so it must carry the same call id as the invite.
        awaitUntil("closed") { screen.ringStateProvider.state.value == RingStateClosed(CALL) }
        assertTrue(screen.isFinishing)
    }

    private companion object {
        /**
         * The room and call ids are shared by the invite and by every check made against the ring
         * state and the started intent.
         */
        const val ROOM = "room-1"
        const val CALL = "call-1"
    }
}

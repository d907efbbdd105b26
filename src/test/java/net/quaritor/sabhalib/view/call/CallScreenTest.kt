/*
 * Drives the call screen of an accepted audio call through its buttons and bottom sheets, and
 * checks where each action lands: in the track states the server records for the user, in the
 * video the agent receives, in the audio route, or in the screens started. A ScreensTest instance
 * supplies the setup: activeCallScreen starts the app, answers the agent's call and waits for
 * connected media, and its server, agent and awaitUntil are reused here. Each test calls
 * activeCallScreen first, after setting any device features it needs, and stopServer tears that
 * same instance down afterwards.
 */
package net.quaritor.sabhalib.view.call

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioRouter.AudioDevice
import app.signaling.byAgent
import audiodevice.AudioDeviceStateHolder
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.data.call.NoCall
import net.quaritor.sabhalib.data.protocol.signaling.IConnectedTransport
import net.quaritor.sabhalib.signaling.protocol.CallStatus
import net.quaritor.sabhalib.view.MainActivity
import net.quaritor.sabhalib.view.ScreensTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import peer.call.MediaTrackKind
import peer.call.MediaTrackState

/** The call screen's controls, its media connected to the agent's console. */
@RunWith(RobolectricTestRunner::class)
class CallScreenTest {
    private val screens = ScreensTest()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Hands cleanup to the helper's stopServer, which resets the call manager, idles the audio
     * thread's looper and closes the server, so no call carries over into the next test.
     */
    @After
    fun stopServer() = screens.stopServer()

    // The user's track of that kind as the server tells the agent.
    private fun atAgent(kind: MediaTrackKind): MediaTrackState? =
        screens.server.calls.values.last().media[screens.server.userId]?.tracks?.firstOrNull { it.kind == kind }?.state

    /**
     * Looks the button up in the whole window each time, so it also finds buttons outside any
     * fragment.
     */
    private fun CallActivity.press(id: Int) {
        val button = window.decorView.findViewById<View>(id)
        // Waits until the button is both enabled and VISIBLE, since a click on a disabled or
        // hidden control would prove nothing.
        screens.awaitUntil("${resources.getResourceEntryName(id)} enabled") { button.isEnabled && button.visibility == View.VISIBLE }
        // performClick returns false when the view has no click listener, so the assert also
        // checks that the button is wired.
        assertTrue(button.performClick())
    }

    /**
     * Turns the camera on and returns only once the server reports the user's VIDEO track as LIVE
     * and the agent's userVideo is set. Later rotation and width checks can then read userVideo
     * without a null check.
     */
    private fun CallActivity.videoOn() {
        press(R.id.toggle_video_button)
        screens.awaitUntil("the camera at the agent") { atAgent(MediaTrackKind.VIDEO) == MediaTrackState.LIVE && screens.agent.userVideo != null }
    }

    // The laid-out rows of a list.
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView creates its rows only during layout, so the list is measured at an exact
        // width of 1080 and a height of at most 1920, then laid out to its measured height. Rows
        // that do not fit within that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    // The row of a bottom sheet's list that shows the text.
    private fun CallActivity.sheetRow(tag: String, list: Int, label: Int, text: String): View {
        // The sheet is found by its fragment tag; the cast fails if that tag belongs to anything
        // other than a DialogFragment.
        val sheet = supportFragmentManager.findFragmentByTag(tag) as DialogFragment
        // single throws if no row, or more than one row, shows the text, so a duplicate label
        // fails the test.
        return rows(sheet.requireDialog().findViewById(list)).single { it.findViewById<TextView>(label).text.toString() == text }
    }

    @Test
    fun muteAndUnmuteReachTheAgent() {
        val call = screens.activeCallScreen()
        // The track must first be LIVE, so the MUTED state seen next can only come from the press.
        screens.awaitUntil("the microphone at the agent") { atAgent(MediaTrackKind.AUDIO) == MediaTrackState.LIVE }
        val mute = call.window.decorView.findViewById<View>(R.id.toggle_mute_button)

        call.press(R.id.toggle_mute_button)
        screens.awaitUntil("muted at the agent") { atAgent(MediaTrackKind.AUDIO) == MediaTrackState.MUTED }
        // The button's content description is the visible sign of the state, and it switches
        // between the two description strings.
        screens.awaitUntil("the muted icon") { mute.contentDescription == call.getString(R.string.mic_muted_description) }

        call.press(R.id.toggle_mute_button)
        screens.awaitUntil("unmuted at the agent") { atAgent(MediaTrackKind.AUDIO) == MediaTrackState.LIVE }
        screens.awaitUntil("the unmuted icon") { mute.contentDescription == call.getString(R.string.mic_unmuted_description) }
    }

    @Test
    fun videoOnAndOffReachTheAgent() {
        val call = screens.activeCallScreen()
        // An audio call starts with the camera off.
        screens.awaitUntil("the camera off at the agent") { atAgent(MediaTrackKind.VIDEO) == MediaTrackState.MUTED }
        call.videoOn()

        // The second press of the same toggle turns the camera off again.
        call.press(R.id.toggle_video_button)
        screens.awaitUntil("the camera off at the agent") { atAgent(MediaTrackKind.VIDEO) == MediaTrackState.MUTED }
        val last = screens.agent.userVideo
        // After the camera is off, the agent's last video must stay the same for 300 ms, which
        // shows that no further frames reach it.
        Thread.sleep(300)
        assertEquals(last, screens.agent.userVideo)
    }

    @Test
    fun switchingTheCameraShowsTheAgentTheBackCamera() {
        val call = screens.activeCallScreen()
        call.videoOn()
        // The front camera (id 0) was given a sensor orientation of 0 * 90 = 0 degrees, and the
        // back camera (id 1) 1 * 90 = 90, so the rotation the agent sees tells which camera sends.
        assertEquals(0, screens.agent.userVideo!!.rotation)

        call.press(R.id.camera_switch_button)
        // The switch shows a toast at once, before the agent's video changes.
        assertEquals(call.getString(R.string.camera_switch_message), ShadowToast.getTextOfLatestToast())
        screens.awaitUntil("the back camera at the agent") { screens.agent.userVideo!!.rotation == 90 }
    }

    @Test
    fun theCameraSettingsSheetPicksTheResolution() {
        val call = screens.activeCallScreen()
        call.videoOn()
        // The width the agent sees before any resolution is picked; after Full HD it must become
        // 1920.
        assertEquals(640, screens.agent.userVideo!!.rotatedWidth)

        call.press(R.id.camera_settings_button)
        call.sheetRow("CameraSettingsBottomSheet", R.id.camera_settings_list, R.id.camera_resolution, call.getString(R.string.camera_resolution_full_hd)).performClick()
        screens.awaitUntil("Full HD at the agent") { screens.agent.userVideo!!.rotatedWidth == 1920 }
        // Picking a row also dismisses the sheet, which removes its fragment tag.
        screens.awaitUntil("the sheet closed") { call.supportFragmentManager.findFragmentByTag("CameraSettingsBottomSheet") == null }

        // The sheet open as the screen turns stays open on the screen made again.
        call.press(R.id.camera_settings_button)
        // recreate rebuilds the activity as a configuration change does; the DialogFragment must
        // be restored by the fragment manager.
        val turned = screens.callScreen.recreate().get()
        assertTrue(turned.supportFragmentManager.findFragmentByTag("CameraSettingsBottomSheet") is DialogFragment)
    }

    @Test
    fun theAudioDeviceSheetPicksTheRoute() {
        // A phone (with an earpiece) and a Bluetooth headset beside the speaker: more routes than a toggle takes.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        // The Bluetooth permission, SCO being available off a call, and a connected headset
        // profile make the headset a route beside the earpiece and the speaker.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH)
        val audio = app.getSystemService(AudioManager::class.java)
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED)
        val call = screens.activeCallScreen()
        // The route button then opens a list rather than toggling.
        val dropdown = call.window.decorView.findViewById<View>(R.id.audio_select_device_dropdown)
        screens.awaitUntil("the route list offered") { dropdown.visibility == View.VISIBLE }

        call.press(R.id.audio_select_device_button)
        // The row is matched by the label string that AudioDevice.EARPIECE.code points to.
        call.sheetRow("AudioDeviceBottomSheet", R.id.audio_device_list, R.id.audio_device_label, call.getString(AudioDevice.EARPIECE.code)).performClick()
        // Both the shared device state and the platform speakerphone flag must agree that the
        // earpiece was chosen.
        screens.awaitUntil("the earpiece") { AudioDeviceStateHolder.state.value.selectedDevice == AudioDevice.EARPIECE && !audio.isSpeakerphoneOn }
    }

    @Test
    fun theParticipantStripShowsTheAgent() {
        val call = screens.activeCallScreen()
        val strip = call.window.decorView.findViewById<RecyclerView>(R.id.call_users_view)
        // The strip must list exactly one participant, named by the agent's userId, so no extra
        // row for the user is expected.
        screens.awaitUntil("the agent in the strip") {
            rows(strip).map { it.findViewById<TextView>(R.id.participant_name).text.toString() } == listOf(screens.agent.userId)
        }
    }

    @Test
    fun endingTheSessionEndsTheCallAndClosesTheScreen() {
        val call = screens.activeCallScreen()
        val callId = screens.server.calls.keys.last()
        call.press(R.id.end_session_button)
        // The press only opens a confirmation dialog; the session ends through the dialog's own
        // end button.
        screens.awaitUntil("the end session question") { call.supportFragmentManager.findFragmentByTag("EndSessionDialogFragment") != null }
        val question = call.supportFragmentManager.findFragmentByTag("EndSessionDialogFragment") as DialogFragment
        assertTrue(question.requireDialog().findViewById<View>(IdResources.endSessionButton).performClick())
        // The main thread is held until the transport is off, so the call manager hears nothing of the server's end before.
        val transport = call.callManager.signalingClient.connectionState()
        // Polls every 5 ms for up to 10 seconds; the assert below fails if the transport is still
        // connected at the deadline.
        val end = System.currentTimeMillis() + 10_000
        while (transport.value is IConnectedTransport && System.currentTimeMillis() < end) Thread.sleep(5)
        assertFalse(transport.value is IConnectedTransport)

        screens.awaitUntil("no call") { call.callManager.callFlow().value is NoCall }
        screens.awaitUntil("the call screen closed") { call.isFinishing }
        // The server marks the call ENDED, so the end reached the server and not only the local
        // state.
        assertEquals(CallStatus.ENDED, screens.server.calls[callId]!!.status)
    }

    @Test
    fun switchToChatShowsUnreadMessagesOpensTheChatRoomAndItsBannerLeadsBack() {
        val call = screens.activeCallScreen()
        // Drains the activities started so far, so the next nextStartedActivity is the one the
        // switch button starts.
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        // Reads the resource id the button's drawable was created from, which tells the unread and
        // read icons apart.
        val icon = { shadowOf(call.findViewById<ImageView>(R.id.switch_to_text_chat_button).drawable).createdFromResId }
        assertEquals(R.drawable.text_chat_inactive, icon())
        // The call screen covers the chat room, so the agent's message stays unread.
        screens.screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
        byAgent { screens.agent.sendMessage("Can you see my screen?") }
        screens.awaitUntil("the unread icon") { icon() == R.drawable.text_chat_active }

        call.press(R.id.switch_to_text_chat_button)
        // The switch starts MainActivity carrying the agent's room id, so the chat opens on that
        // room.
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, chat.component!!.className)
        assertEquals(screens.agent.roomId, chat.getStringExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID"))
        // The chat room shows the message, which reads it.
        screens.screen.restart().resume()
        screens.awaitUntil("the read icon") { icon() == R.drawable.text_chat_inactive }

        // Back in the chat room with the call still active, the banner shows and its click starts
        // CallActivity again.
        val banner = screens.activity.findViewById<View>(IdResources.callBanner)
        screens.awaitUntil("the call banner") { banner.visibility == View.VISIBLE }
        assertTrue(banner.performClick())
        assertEquals(CallActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

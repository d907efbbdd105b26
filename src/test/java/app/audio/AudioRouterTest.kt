/*
 * Drives the audio router under Robolectric with telephony declared, and checks the route list and
 * selection it publishes through the shared AudioDeviceStateHolder. Each test starts a fresh
 * router in setUp and stops it in tearDown. Every action, whether a selection or a headset plug
 * broadcast, is followed by idle, so both the main looper and the audio thread's looper have run
 * before the state and the speakerphone flag are read.
 */
package app.audio

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Looper
import app.audio.AudioRouter.AudioDevice
import audiodevice.AudioDeviceStateHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioRouterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private lateinit var router: AudioRouter

    @Before
    fun setUp() {
        // Telephony is declared before the router is created, so whatever the router reads of it
        // already sees the feature. The tests expect the earpiece in the first list.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
        router = AudioRouterImpl.create(app, AudioDeviceStateHolder)
        router.start()
        idle()
    }

    @After
    fun tearDown() {
        router.stop()
        idle()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        // Broadcasts arrive on the main looper while the router's work runs on its own handler
        // thread, so both loopers are drained before anything is asserted.
        shadowOf(AudioThreadHandler.getHandler().looper).idle()
    }

    private fun headset(plugged: Boolean) {
        // The platform's headset intent carries state 1 for plugged and 0 for unplugged.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", if (plugged) 1 else 0))
        idle()
    }

    /**
     * The holder is an object referenced directly, so each read gives the value left by the last
     * idle.
     */
    private val state get() = AudioDeviceStateHolder.state.value

    @Test
    fun routesAreListedAndSelectedAndAHeadsetChangesTheList() {
        assertEquals(AudioDevice.SPEAKER_PHONE, state.selectedDevice)
        assertEquals(setOf(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE), state.availableDevices)
        assertTrue(audioManager.isSpeakerphoneOn)

        router.selectDevice(AudioDevice.EARPIECE)
        idle()
        assertEquals(AudioDevice.EARPIECE, state.selectedDevice)
        assertFalse(audioManager.isSpeakerphoneOn)

        headset(true)
        assertEquals(AudioDevice.WIRED_HEADSET, state.selectedDevice)
        assertEquals(setOf(AudioDevice.SPEAKER_PHONE, AudioDevice.WIRED_HEADSET), state.availableDevices)
    }

    @Test
    fun unavailableRoutesAreRefusedAndARemovedHeadsetFallsBackToTheSpeaker() {
        // Bluetooth is not among the available devices, so the selection is refused and the
        // speaker stays selected.
        router.selectDevice(AudioDevice.BLUETOOTH)
        idle()
        assertEquals(AudioDevice.SPEAKER_PHONE, state.selectedDevice)

        headset(true)
        // With a headset in, the list is the speaker and the headset, so the earpiece is refused
        // as well.
        router.selectDevice(AudioDevice.EARPIECE)
        idle()
        assertEquals(AudioDevice.WIRED_HEADSET, state.selectedDevice)

        headset(false)
        assertEquals(AudioDevice.SPEAKER_PHONE, state.selectedDevice)
        assertEquals(setOf(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE), state.availableDevices)
        assertTrue(audioManager.isSpeakerphoneOn)
    }
}
